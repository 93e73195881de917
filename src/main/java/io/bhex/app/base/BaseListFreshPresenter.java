package io.bhex.app.base;

import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;

/**
 * The first page is requested as soon as the UI is ready; loadMore asks for the next page.
 */
public abstract class BaseListFreshPresenter<V extends BaseListFreshPresenter.BaseListFreshUI> extends BaseFragmentPresenter<V> {
    protected String mPageId = "";

    public void loadMore() {
        getData(true);
    }

    @Override
    public void onUIReady(BaseCoreActivity baseCoreActivity, V v) {
        super.onUIReady(baseCoreActivity, v);
        getData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
    }

    /**
     * Takes false for the first page or a pull-to-refresh and true for the next page.
     * Implementations report the result through BaseListFreshUI.
     */
    public abstract void getData(final boolean isLoadMore);

    public interface BaseListFreshUI extends AppUI {
        void loadMoreComplete();
        void loadMoreFailed();
        void loadEnd();
    }
}
