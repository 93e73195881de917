package io.bhex.app.web.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseFragmentPresenter;

/**
 * Presenter of the web page fragment, which needs none of its own work.
 */
public class WebViewFragmentPresenter extends BaseFragmentPresenter<WebViewFragmentPresenter.WebViewFragmentUI> {
    public interface WebViewFragmentUI extends AppUI {
    }
}
