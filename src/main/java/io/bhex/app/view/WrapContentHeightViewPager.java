/*
 * Sizes the pager to the page on screen. Callers register, per position, the view whose measured
 * height stands for that page. A page change asks for a new layout so the height follows the
 * selection.
 */
package io.bhex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A pager as tall as its current page: each page registers the view that gives its height.
 */
public class WrapContentHeightViewPager extends NoScrollViewPager {
    private final Map<Integer, View> pages = new HashMap<>();

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }
        });
    }

    public void setObjectForPosition(View view, int position) {
        pages.put(position, view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = pages.get(getCurrentItem());
        if (page != null) {
            // The page is measured with an unspecified height, so it reports its natural height
            // rather than one capped by the pager. With no view registered for the current
            // position, the pager measures as given.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
