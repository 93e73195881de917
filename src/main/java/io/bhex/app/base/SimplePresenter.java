package io.bhex.app.base;

import io.bhex.baselib.mvp.BasePresenter;

/**
 * Presenter for screens that need none of their own.
 */
public class SimplePresenter extends BasePresenter<SimplePresenter.SimpleUI> {
    public interface SimpleUI extends AppUI {
    }
}
