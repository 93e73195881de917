package io.bhex.app.web.presenter;

/**
 * Data a page sends over the bridge.
 */
public class WebJsBean {
    public boolean disableRefresh;
    public boolean disableLoadMore;
}
