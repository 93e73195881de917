/*
 * A radio button that hides the standard radio graphic, sizes its top compound drawable as a
 * fraction of its measured height, and can draw an extra popup drawable near the top right of that
 * icon. XML attributes give the popup drawable, the starting visibility and the fraction. Both
 * drawables get new bounds on every measure. onDraw paints the popup over the normal content while
 * it is visible, and showPopup and hidePopup toggle it and request a redraw.
 */
package io.bhex.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import io.bhex.baselib.R;
import io.bhex.baselib.utils.PixelUtils;

public class PopupRadioButton extends AppCompatRadioButton {


    private Drawable popupRes;
    /**
     * The popup starts hidden. aspectRatio is the icon size as a fraction of the view height, 0.5
     * by default.
     */
    private int popupVisibility = View.GONE;
    private float aspectRatio = 0.5f;

    public PopupRadioButton(Context context) {
        super(context);
        init(context, null);
    }

    public PopupRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PopupRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // A transparent button drawable hides the radio circle while keeping the checked state.
        setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PopupRadioButton);
            boolean isPopupShow = mTypedArray.getBoolean(R.styleable.PopupRadioButton_showPopup, false);
            popupRes = mTypedArray.getDrawable(R.styleable.PopupRadioButton_popupSrc);
            // With base 1, a value of "50%" in XML yields 0.5.
            aspectRatio = mTypedArray.getFraction(R.styleable.PopupRadioButton_aspectRatio, 1, 100, 0.5f);
            if (isPopupShow) {
                popupVisibility = View.VISIBLE;
            } else {
                popupVisibility = View.GONE;
            }
            mTypedArray.recycle();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This runs after super.onMeasure so the measured width and height are available.
        adjustDrawBounds();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (popupVisibility == VISIBLE && popupRes != null) {
            popupRes.draw(canvas);
        }
    }

    private void adjustDrawBounds() {
        float thisHeight = getMeasuredHeight();
        Drawable[] itemRes = getCompoundDrawables();
        // Index 1 is the top compound drawable.
        Drawable res = itemRes[1];
        if (res != null) {
            // This local value is the icon's height/width, taken only for bitmap and state-list
            // drawables. Other drawables count as square. The field this.aspectRatio is still the
            // configured fraction.
            float aspectRatio = 1;
            if (res instanceof BitmapDrawable || res instanceof StateListDrawable) {
                aspectRatio = 1f * res.getIntrinsicHeight() / res.getIntrinsicWidth();
            }

            int reswidth = 0;
            int resHeight = 0;
            // With a measured height of 100 and a fraction of 0.5: a 40x80 icon (ratio 2) gets
            // width 25 and height 50 at top 0. A 60x40 icon (ratio 0.667) gets width 50 and drawn
            // height 33, with top (50-33)/2 = 8, so it is centred in a 50 square.
            if (aspectRatio > 1) {
                reswidth = (int) (thisHeight * this.aspectRatio / aspectRatio);
                resHeight = (int) (reswidth * aspectRatio);
            } else {
                reswidth = (int) (thisHeight * this.aspectRatio);
                resHeight = reswidth;
            }

            int resLeft = 0;
            int resTop = (resHeight - (int) (reswidth * aspectRatio)) / 2;

            res.setBounds(resLeft,
                    resTop,
                    resLeft + reswidth,
                    resTop + (int) (reswidth * aspectRatio));
            // Setting the drawables again makes the TextView lay out with their new bounds.
            setCompoundDrawables(itemRes[0], itemRes[1], itemRes[2], itemRes[3]);
        }

        // The popup sits right of the horizontally centred icon, with its vertical centre at the
        // icon's top edge plus top padding. Without a top drawable it sits right of the centre, its
        // vertical centre at the top padding. Non-bitmap popups get a 30 dp square.
        if (popupRes != null) {
            float viewWidth = getMeasuredWidth();
            int popWidth = 0;
            int popHeight = 0;
            if (popupRes instanceof BitmapDrawable||popupRes instanceof StateListDrawable) {
                popWidth = popupRes.getIntrinsicWidth();
                popHeight = popupRes.getIntrinsicHeight();
            }else {
                popHeight = popWidth = PixelUtils.dp2px(30f);
            }
            Rect bounds = res != null ? res.getBounds() : new Rect();
            // For example, with a view width of 200, an icon width of 50, icon top 8, top padding
            // 10 and a 20 px popup, the popup spans left 125 to 145 and top 8 to 28.
            int popLeft = (int) (viewWidth / 2f + bounds.width() / 2);
            int popButtom = bounds.top + getPaddingTop()+ popHeight/2;
            popupRes.setBounds(popLeft,
                    popButtom - popHeight,
                    popLeft + popWidth,
                    popButtom);
        }

    }


    /**
     * show popup
     */
    public void showPopup() {
        this.popupVisibility = VISIBLE;
        // invalidate is enough here, because the bounds do not depend on visibility.
        invalidate();
    }

    /**
     * hide popup
     */
    public void hidePopup() {
        this.popupVisibility = GONE;
        invalidate();
    }




}
