/*
 * Shows or hides the soft keyboard through the activity's InputMethodManager; hiding works by the
 * window token of a view in the focused window.
 */
package io.bhex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Opens and closes the soft keyboard.
 */
public class KeyBoardUtil {
    public static void openKeybord(TextView textView, Activity activity) {
        // The field takes focus first, since showSoftInput acts only for the view holding input
        // focus.
        textView.requestFocus();
        manager(activity).showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeybord(TextView textView, Activity activity) {
        manager(activity).hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide by, so nothing happens.
        if (focus != null) {
            manager(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private static InputMethodManager manager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
