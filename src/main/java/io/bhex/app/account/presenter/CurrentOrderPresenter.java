package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;

/**
 * Presenter of CurrentOrderActivity, which has nothing to load.
 */
public class CurrentOrderPresenter extends BasePresenter<CurrentOrderPresenter.CurrentOrderUI> {
    public interface CurrentOrderUI extends AppUI {
    }
}
