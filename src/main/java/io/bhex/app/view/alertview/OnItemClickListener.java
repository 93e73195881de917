package io.bhex.app.view.alertview;

/**
 * A tap on an AlertView item: its position, or -1 for the cancel button.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
