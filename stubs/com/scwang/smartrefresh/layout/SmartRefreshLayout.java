// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a pull-to-refresh container. The
// pull gesture and spinner are androidx SwipeRefreshLayout's; this class adds the smartrefresh
// listener types, delayed finishRefresh and a scroll boundary decider. There is no pull-up
// gesture, so the load-more listener is kept but never called.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private OnLoadMoreListener loadMoreListener;
    private ScrollBoundaryDeciderAdapter scrollBoundaryDecider;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * SwipeRefreshLayout lays out only its first child besides its spinner, so a header declared
     * in the layout would hide the content: it is removed.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof ClassicsHeader) {
                removeViewAt(i);
            }
        }
    }

    /**
     * A pull on the content calls listener.onRefresh with this layout. The type is written out in
     * full because inside this class the simple name means SwipeRefreshLayout.OnRefreshListener.
     */
    public void setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        if (listener == null) {
            super.setOnRefreshListener(null);
            return;
        }
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    /** Kept only: this stand-in has no load-more gesture. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** A pull starts a refresh only when decider.canRefresh(content) is true. */
    public void setScrollBoundaryDecider(ScrollBoundaryDeciderAdapter decider) {
        scrollBoundaryDecider = decider;
    }

    @Override
    public boolean canChildScrollUp() {
        View content = findContent();
        if (scrollBoundaryDecider != null && content != null) {
            return !scrollBoundaryDecider.canRefresh(content);
        }
        return super.canChildScrollUp();
    }

    /** The first child that is not SwipeRefreshLayout's own spinner. */
    private View findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!child.getClass().getName().startsWith("androidx.swiperefreshlayout.")) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, Math.max(0, delayed));
    }

    /** Nothing to end: no load-more is ever shown. */
    @Override
    public void finishLoadMore(int delayed) {
    }
}
