// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the view of a refresh layout that
// its refresh and load-more callbacks receive, used to end the refresh or load-more state.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the refresh state after delayed milliseconds. */
    void finishRefresh(int delayed);

    /** Ends the load-more state after delayed milliseconds. */
    void finishLoadMore(int delayed);
}
