package io.bhex.app.view;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.bhex.app.R;
import io.bhex.app.utils.CommonUtil;
import io.bhex.baselib.utils.PixelUtils;

/**
 * Raised input boxes: a rounded card of the skin's colour with a small shadow.
 */
public class ShadowDrawable {
    public static void setShadow(View view) {
        GradientDrawable card = new GradientDrawable();
        card.setCornerRadius(PixelUtils.dp2px(4));
        card.setColor(ContextCompat.getColor(view.getContext(), CommonUtil.isBlackMode() ? R.color.color_bg_2_night : R.color.color_bg_1));
        view.setBackground(card);
        view.setElevation(PixelUtils.dp2px(2));
    }
}
