package io.bhex.baselib.mvp;

/**
 * A screen a presenter drives; answers are dropped once it is gone.
 */
public interface BaseUI {
    boolean isAlive();
}
