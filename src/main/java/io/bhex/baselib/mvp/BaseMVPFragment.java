/*
 * Ties a presenter to the fragment's view lifecycle: the presenter is created before the view,
 * attached once the view exists and detached when it is destroyed. Visibility comes from both
 * resume/pause and hidden changes.
 */
package io.bhex.baselib.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.bhex.baselib.utils.ViewFinder;

/**
 * Fragment with a presenter: creates the view, hands it to setRootView, then readies the presenter
 * with the host activity. onVisibleChanged follows onResume/onPause and hide/show; lazyLoadData runs
 * the first time the fragment becomes visible.
 */
public abstract class BaseMVPFragment<P extends BaseFragmentPresenter<V>, V extends BaseUI> extends Fragment {
    protected ViewFinder viewFinder;
    private P mPresenter;
    /**
     * Set on first visibility and never reset, so lazyLoadData runs at most once even if the view
     * is recreated.
     */
    private boolean mLoaded;

    protected abstract P createPresenter();

    protected abstract V getUI();

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public P getPresenter() {
        return mPresenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before createView so subclasses may use getPresenter while building their views.
        // A new presenter is made each time the view is recreated.
        mPresenter = createPresenter();
        View root = createView(inflater, container, savedInstanceState);
        setRootView(root);
        return root;
    }

    protected void setRootView(View rootView) {
        viewFinder = new ViewFinder(rootView);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must extend BaseCoreActivity, or this cast fails.
        mPresenter.onUIReady((BaseCoreActivity) getActivity(), getUI());
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
        // A fragment hidden by a transaction resumes without being reported visible. onPause
        // reports invisible regardless, so a hidden fragment can receive false twice.
        if (!isHidden()) {
            onVisibleChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
        onVisibleChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibleChanged(!hidden);
    }

    protected void onVisibleChanged(boolean visible) {
        mPresenter.onVisibleChanged(visible);
        if (visible && !mLoaded) {
            mLoaded = true;
            lazyLoadData();
        }
    }

    protected void lazyLoadData() {
    }

    @Override
    public void onDestroyView() {
        mPresenter.onUIDestroy(getUI());
        super.onDestroyView();
    }

    public boolean isAlive() {
        return isAdded() && !isDetached() && getActivity() != null && !getActivity().isFinishing();
    }
}
