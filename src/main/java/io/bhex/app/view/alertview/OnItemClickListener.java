package io.bhex.app.view.alertview;

/**
 * A tap on an AlertView item: position in its other items, -1 for cancel.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
