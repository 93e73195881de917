package com.ralvevio.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The chart view of the k-line screen: the base chart plus a loading state and paging, which asks
 * its listener for older bars when a scroll reaches the oldest bar, until told that paging ended.
 */
public class KLineChartView extends BaseKLineChartView {
    public interface KChartRefreshListener {
        void onLoadMoreBegin(KLineChartView chart);
    }

    private KChartRefreshListener refreshListener;
    private boolean loading;
    private boolean loadingMore;
    private boolean loadMoreEnd;
    private final Paint loadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingPaint.setTextAlign(Paint.Align.CENTER);
        loadingPaint.setTextSize(getTextPaint().getTextSize() * 1.2f);
        loadingPaint.setColor(getTextPaint().getColor());
    }

    public void setRefreshListener(KChartRefreshListener listener) {
        refreshListener = listener;
    }

    /** Shows the loading state while the chart has no bars. */
    public void showLoading() {
        if (getAdapter() == null || getAdapter().getCount() == 0) justShowLoading();
    }

    public void justShowLoading() {
        loading = true;
        invalidate();
    }

    public boolean isLoading() {
        return loading;
    }

    /** Loading done; more history may be paged in. */
    public void refreshComplete() {
        loading = false;
        loadingMore = false;
        invalidate();
    }

    /** Loading done; no more history. */
    public void refreshEnd() {
        loadMoreEnd = true;
        refreshComplete();
    }

    public void resetLoadMoreEnd() {
        loadMoreEnd = false;
    }

    public boolean isLoadMoreEnd() {
        return loadMoreEnd;
    }

    @Override
    protected void onLeftSide() {
        if (!loadingMore && !loadMoreEnd && refreshListener != null) {
            loadingMore = true;
            refreshListener.onLoadMoreBegin(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loading) {
            canvas.drawText(getContext().getString(R.string.kline_loading), getWidth() / 2f, getHeight() / 2f, loadingPaint);
        }
    }
}
