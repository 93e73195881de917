package io.bhex.sdk.config.bean;

/**
 * Feature switches of the app config.
 */
public class FunctionsBean {
    private boolean margin;

    /** Margin trading is offered. */
    public boolean isMargin() {
        return margin;
    }
}
