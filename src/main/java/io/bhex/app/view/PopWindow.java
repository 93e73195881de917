/*
 * Wraps an Android PopupWindow so callers choose its size and outside-touch behaviour through one
 * of three constructors, then show, resize and dismiss it through this class. Every constructor
 * makes the popup focusable and gives it a transparent background drawable and the platform dialog
 * animation. The constructors differ only in size and in whether a touch outside closes the popup.
 * showAtLocation and dismiss check isShowing first, so a repeated call does nothing instead of
 * showing twice or dismissing a hidden window.
 */
package io.bhex.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

public class PopWindow {

    private PopupWindow mPopupWindow;
    private ViewGroup decorView = null;
    private Bitmap blurBg = null;

    public PopWindow(Context context, View popupWindow) {
        // Sized to its content, and a touch outside the content does not dismiss it.
        mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    public PopWindow(Context context, View popupWindow, int mode) {
        // Fills the parent in both dimensions and, unlike the other two constructors, closes when
        // the user touches outside the content.
        mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    public PopWindow(Context context, View popupView, int width, int height) {
        mPopupWindow = new PopupWindow(popupView, width, height);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        Window window = ((Activity) context).getWindow();
        decorView = window.getDecorView().findViewById(android.R.id.content);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    public void setHeight(int height) {
        mPopupWindow.setHeight(height);
        // update() applies the new height to a popup that is already on screen.
        mPopupWindow.update();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(listener);
        }
    }

    public void showAsDropDown(View v) {
        mPopupWindow.showAsDropDown(v);
    }

    public void showAsDropDown(View v, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(v, xoff, yoff);
    }

    public void showAsDropDown(View v, int xoff, int yoff, int gravity) {
        mPopupWindow.showAsDropDown(v, xoff, yoff, gravity);
    }


    public void showAtLocation(View parent, int gravity, int x, int y) {
        // While the popup is showing this call is skipped, so a second call does not re-show it at
        // a new location.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShow() {
        if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }
        return false;
    }

    /**
     * Both flags follow the argument: with false the popup neither closes on an outside touch nor
     * takes focus.
     */
    public void setCancel(boolean cancel) {
        if (mPopupWindow != null) {
            mPopupWindow.setOutsideTouchable(cancel);
            mPopupWindow.setFocusable(cancel);
        }
    }
}
