// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): decides from the content view
// whether a pull may start a refresh (content at its top) or a load-more (content at its bottom).
// Subclasses override either method.
package com.scwang.smartrefresh.layout.impl;

import android.view.View;

public class ScrollBoundaryDeciderAdapter {

    /** True when the content cannot scroll further up. */
    public boolean canRefresh(View content) {
        return !content.canScrollVertically(-1);
    }

    /** True when the content cannot scroll further down. */
    public boolean canLoadMore(View content) {
        return !content.canScrollVertically(1);
    }
}
