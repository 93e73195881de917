package io.bhex.app.view.alertview;

/**
 * An AlertView has closed.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
