/*
 * Keeps the UI and host activity passed to onUIReady. onUIDestroy clears only the UI, so
 * getActivity, getResources and getString keep working afterwards while getUI returns null.
 */
package io.bhex.baselib.mvp;

import android.content.res.Resources;

/**
 * Presenter of an activity: holds its UI and host between onUIReady and onUIDestroy.
 */
public class BasePresenter<V extends BaseUI> {
    private V mUI;
    private BaseCoreActivity mActivity;

    public void onUIReady(BaseCoreActivity activity, V ui) {
        mActivity = activity;
        mUI = ui;
    }

    public void onUIDestroy(V ui) {
        mUI = null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public V getUI() {
        return mUI;
    }

    public BaseCoreActivity getActivity() {
        return mActivity;
    }

    /**
     * Valid only after onUIReady; before it the activity is null.
     */
    public Resources getResources() {
        return mActivity.getResources();
    }

    public String getString(int resId) {
        return mActivity.getString(resId);
    }
}
