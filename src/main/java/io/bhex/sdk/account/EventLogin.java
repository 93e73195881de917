package io.bhex.sdk.account;

/**
 * EventBus event: the signed-in state changed.
 */
public class EventLogin {
}
