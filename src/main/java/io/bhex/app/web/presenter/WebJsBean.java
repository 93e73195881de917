package io.bhex.app.web.presenter;

import java.util.List;

/**
 * Data of the bridge calls in both directions: the page's requests and the app's replies.
 */
public class WebJsBean {
    public String code;
    public List<String> data;
    public String imgUrl;
    public boolean disableRefresh;
    public boolean disableLoadMore;
    public String page;
    public boolean isFirstPage;
    public String link;
    public String title;
    public String desc;
    public int currentImageIndex;
    public List<String> imageArray;
}
