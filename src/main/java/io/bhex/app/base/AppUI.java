package io.bhex.app.base;

import io.bhex.baselib.mvp.BaseUI;

/**
 * A screen of the app: a BaseUI that can show and hide the waiting dialog.
 */
public interface AppUI extends BaseUI {
    void showProgressDialog(String title, String message);

    void dismissProgressDialog();
}
