/*
 * Hands a ViewPager a list of views that already exist. Each page is the view at its position: it
 * is added to the container when shown and removed when destroyed, and the view itself serves as
 * the page key. setData swaps the list and asks the pager to refresh.
 */
package io.bhex.app.share.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of prepared views.
 */
public class ShareVPAdater extends PagerAdapter {
    private List<View> mViews;

    public ShareVPAdater(List<View> views) {
        mViews = views;
    }

    public void setData(List<View> views) {
        mViews = views;
        notifyDataSetChanged();
    }

    public List<View> getDataList() {
        return mViews;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself, so identity is the match.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The list's own view instance is added, so it must have no parent yet; Android's addView
        // throws when it already has one.
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
