package io.bhex.baselib.mvp;

/**
 * Presenter of a fragment; also told when the fragment is shown or hidden.
 */
public class BaseFragmentPresenter<V extends BaseUI> extends BasePresenter<V> {
    public void onVisibleChanged(boolean visible) {
    }
}
