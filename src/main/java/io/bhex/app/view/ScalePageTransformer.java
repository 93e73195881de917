/*
 * Scales ViewPager pages down around their centre as they move away from the current position, to
 * no less than 90% of full size. It also shifts each page horizontally toward the centre of the
 * pager.
 */
package io.bhex.app.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.5f;

    public void transformPage(View view, float position) {

        if (!(position >= (-1) || position <= 1))
            return;
        float scaleFactor;
        int height = view.getHeight();
        int width = view.getWidth();
        // For example, position 0.05 gives 0.95, and any position of 0.1 or more in either
        // direction is held at 0.9.
        scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vertMargin = (1 - scaleFactor) * height / 2;
        float horzMargin = (1 - scaleFactor) * width / 2;
        view.setPivotY(0.5f * height);
        view.setPivotX(0.5f * width);
        if (position < 0) {
            // For example, with width 1000, height 500 and scale 0.9, horzMargin is 50 and
            // vertMargin is 25. A page on the left (negative position) then moves 50 - 12.5 =
            // 37.5px to the right, and a page on the right moves the same distance to the left.
            view.setTranslationX(horzMargin - vertMargin / 2);
        } else {
            view.setTranslationX(-horzMargin + vertMargin / 2);
        }
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
    }

}
