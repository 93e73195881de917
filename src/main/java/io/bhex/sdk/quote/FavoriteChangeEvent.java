package io.bhex.sdk.quote;

/**
 * EventBus event: the favourites list changed.
 */
public class FavoriteChangeEvent {
}
