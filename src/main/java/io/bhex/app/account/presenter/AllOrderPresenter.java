package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;

/**
 * Presenter of the all-orders screen; its tabs load their own lists.
 */
public class AllOrderPresenter extends BasePresenter<AllOrderPresenter.AllOrderUI> {
    public interface AllOrderUI extends AppUI {
    }
}
