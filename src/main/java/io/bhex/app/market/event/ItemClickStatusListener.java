package io.bhex.app.market.event;

/**
 * Told when a list row is pressed (true) and released or cancelled (false).
 */
public interface ItemClickStatusListener {
    void onItemStatusListener(boolean isTouchDown);
}
