/*
 * Wraps the ordered favourites list for local storage; getData returns null until setData is
 * called.
 */
package io.bhex.sdk.quote.bean;

import java.util.List;

/**
 * The locally stored favourites, in order.
 */
public class FavoriteRecordBean {
    private List<FavoriteBean> data;

    public List<FavoriteBean> getData() {
        return data;
    }

    public void setData(List<FavoriteBean> data) {
        this.data = data;
    }
}
