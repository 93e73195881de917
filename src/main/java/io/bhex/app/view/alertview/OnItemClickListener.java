package io.bhex.app.view.alertview;

/**
 * Told which item of an AlertView was picked; position -1 is the cancel button.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
