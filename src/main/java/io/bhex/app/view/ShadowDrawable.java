/*
 * Paints view backgrounds as rounded cards with a shadow. The ShadowDrawable path draws the card
 * itself with a shadow layer on its Paint, insetting the card from the bounds by the blur radius
 * and shifting it against the offset so the shadow fits inside the view; its factories switch the
 * view to a software layer. setShadow instead uses a GradientDrawable and platform elevation, with
 * the colour picked by skin.
 */
package io.bhex.app.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;
import io.bhex.app.R;
import io.bhex.app.utils.CommonUtil;
import io.bhex.baselib.utils.PixelUtils;

/**
 * A rounded card (white unless given a colour) with a soft shadow around it, used as the background
 * of input rows and panels.
 */
public class ShadowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;
    private RectF card;

    private ShadowDrawable(int radius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.radius = radius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
    }

    /**
     * Sets the background of view: corners of radius px, a shadow of shadowColor blurred over
     * shadowRadius px and moved by offsetX / offsetY px. The shadow needs a software layer.
     */
    public static void setShadowDrawable(View view, int radius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(radius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: bounds 0,0,100,60 with shadowRadius 8, offsetX 0 and offsetY 4 give a card from
        // (8,4) to (92,48); the shadow drawn 4 px lower then spans 8 to 52 and blurs out to 0 and
        // 60, inside the bounds.
        card = new RectF(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        // draw can come before the first bounds change, when there is no card yet.
        if (card == null) {
            return;
        }
        canvas.drawRoundRect(card, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the shadow and the area around the card are partly transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public static void setShadow(View view) {
        GradientDrawable card = new GradientDrawable();
        card.setCornerRadius(PixelUtils.dp2px(4));
        card.setColor(ContextCompat.getColor(view.getContext(), CommonUtil.isBlackMode() ? R.color.color_bg_2_night : R.color.color_bg_1));
        view.setBackground(card);
        // Elevation casts the shadow here from the background's outline, which the
        // GradientDrawable provides.
        view.setElevation(PixelUtils.dp2px(2));
    }

    /** The same with the card in bgColor. */
    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable drawable = new ShadowDrawable(shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
        // The constructor paints white, so bgColor must be set after it to take effect.
        drawable.paint.setColor(bgColor);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(drawable);
    }
}
