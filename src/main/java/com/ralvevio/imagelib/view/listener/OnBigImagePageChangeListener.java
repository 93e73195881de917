/*
 * Page-change callback for the full-size image pager, with scroll-offset, page-selection and
 * scroll-state hooks.
 */
package com.ralvevio.imagelib.view.listener;

/**
 * desc:   大图页切换监听
 */

public interface OnBigImagePageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
