package io.bhex.app.base;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.bhex.app.R;
import io.bhex.app.utils.KeyBoardUtil;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.mvp.BaseMVPFragment;

/**
 * Base for app fragments: reports page start and end to MobclickAgent, and runs initViews() then
 * addEvent() once the root view is set.
 */
public abstract class BaseFragment<P extends BaseFragmentPresenter<V>, V extends AppUI> extends BaseMVPFragment<P, V> {
    public NotifyActivity mOnNotifyActivity;


    @Override
    public void onResume() {
        super.onResume();
        // The page key is the runtime class name, so each subclass is counted separately; it must
        // match the key passed to onPageEnd.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume; both must use the same key or the page session is
        // never closed.
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
    }

    @Override
    protected void setRootView(View rootView) {
        super.setRootView(rootView);
        // initViews runs first so that views found there already exist when addEvent attaches
        // listeners to them.
        initViews();
        addEvent();
    }

    public interface NotifyActivity {
        void onNotifyActivity();
    }

    public void setOnNotifyActivity(NotifyActivity onNotifyActivity) {
        mOnNotifyActivity = onNotifyActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that implements NotifyActivity is registered automatically; a later
        // setOnNotifyActivity call replaces it.
        if (activity instanceof NotifyActivity) {
            setOnNotifyActivity((NotifyActivity)activity);
        }
    }

    public void ActivityNotifyFragment() {
        // Does nothing when no listener is registered.
        if (mOnNotifyActivity != null)
            mOnNotifyActivity.onNotifyActivity();
    }

    protected void initViews() {

    }

    protected void addEvent() {

    }

    public void showProgressDialog() {
        showProgressDialog("", "");
    }

    public void showProgressDialog(String title, String message) {
        // Only works inside a BaseActivity; under any other host no dialog is shown and no error
        // is raised.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showProgressDialog(title, message);
        }
    }

    public void dismissProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).dismissProgressDialog();
        }
    }

    protected void setTopbarNight(TopBar topBar) {
        topBar.setLeftImg(R.mipmap.btn_head_back);
    }

    public void openKeyBoard(final TextView mEditText) {
        KeyBoardUtil.openKeybord(mEditText, getActivity());
    }

    public void closeKeyBoard(final TextView mEditText) {
        KeyBoardUtil.closeKeybord(mEditText, getActivity());
    }

    public void hideKeyBoard() {
        KeyBoardUtil.hideKeyboard(getActivity());
    }
}
