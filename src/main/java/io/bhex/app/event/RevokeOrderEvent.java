package io.bhex.app.event;

/**
 * Asks the open-order list to cancel all of the user's open orders.
 */
public class RevokeOrderEvent {
}
