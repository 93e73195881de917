package io.bhex.sdk.quote.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * An option category (underlying). coinPairList is not sent by the server: the market list fills
 * it with the category's pairs.
 */
public class OptionCategoryBean {
    private String id;
    private String name;
    private List<CoinPairBean> coinPairList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CoinPairBean> getCoinPairList() {
        return coinPairList;
    }
}
