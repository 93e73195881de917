/*
 * Fixes one lifecycle for every screen and its presenter. onCreate registers the screen in
 * ActivityCache. onResume and onPause forward to the presenter only when it reports a UI.
 * onDestroy closes the progress dialog, tells the presenter the UI is gone and unregisters the
 * screen. Subclasses supply the layout, presenter and UI, and may override isNeedLogin and
 * setStatusBarColor.
 */
package io.bhex.app.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import io.bhex.app.R;
import io.bhex.app.utils.ActivityCache;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.utils.ViewFinder;
import io.bhex.sdk.account.LoginResultCallback;
import io.bhex.sdk.account.UserInfo;

/**
 * Base of the app's screens: sets the content view from getContentView() (none when 0), creates the
 * presenter, runs initView() and addEvent(), then readies the presenter with this screen (a screen
 * that needs sign-in waits for it).
 */
public abstract class BaseActivity<P extends BasePresenter<V>, V extends AppUI> extends BaseCoreActivity implements AppUI {
    protected ViewFinder viewFinder;
    private P mPresenter;
    private ProgressDialog mProgressDialog;

    protected abstract int getContentView();

    protected abstract P createPresenter();

    protected abstract V getUI();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCache.getInstance().addActivity(this);
        getWindow().setStatusBarColor(setStatusBarColor());
        if (getContentView() != 0) {
            setContentView(getContentView());
        }
        // Built after setContentView, so lookups in initView see the inflated layout.
        viewFinder = new ViewFinder(getWindow().getDecorView());
        // The presenter exists before initView and addEvent, so both can already call
        // getPresenter.
        mPresenter = createPresenter();
        initView();
        addEvent();
        if (isNeedLogin() && !UserInfo.isLogin()) {
            // signed out: the screen goes on once the user has signed in
            UserInfo.LoginAndGoin(this, new LoginResultCallback() {
                @Override
                public void onLoginSucceed() {
                    // The presenter is not readied until sign-in succeeds; if sign-in never
                    // succeeds, onUIReady is never called for this screen.
                    mPresenter.onUIReady(BaseActivity.this, getUI());
                }
            });
        } else {
            mPresenter.onUIReady(this, getUI());
        }
    }

    public P getPresenter() {
        return mPresenter;
    }

    protected void initView() {
    }

    protected void addEvent() {
    }

    protected boolean isNeedLogin() {
        return false;
    }

    protected int setStatusBarColor() {
        return getColorPrimary();
    }

    public int getColorPrimary() {
        return ContextCompat.getColor(this, R.color.color_bg_1);
    }

    protected void setTopbarNight(TopBar topBar) {
        topBar.setLeftImg(R.mipmap.btn_head_back);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter.getUI() != null) {
            mPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter.getUI() != null) {
            mPresenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the presenter is released, so no dialog window outlives the activity.
        dismissProgressDialog();
        mPresenter.onUIDestroy(getUI());
        ActivityCache.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void showProgressDialog(String title, String message) {
        // Skipped while finishing, since a dialog cannot be shown on a closing window.
        if (isFinishing()) {
            return;
        }
        // One dialog is created lazily and reused, so later calls only update its title and
        // message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is already hidden, which lets onDestroy
        // call it unconditionally.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
