/*
 * Plain holder of the app config answer: public fields filled from the response and read by the
 * app, with no logic of its own beyond the OTC getter.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.sdk.config.bean.FunctionsBean;
import io.bhex.sdk.utils.bean.BannerBean;

import java.util.HashMap;
import java.util.List;

/**
 * The app config: pairs, tokens and settings. updated is false when the sent checksum still
 * matches; domains is the encrypted backup-domain list.
 */
public class NewCoinPairListBean extends BaseResponse {
    public String orgId;
    public String checksum;
    public boolean updated;
    public String realtimeInterval;
    public String responseRandomKey;
    public String domains;
    public List<CoinPairBean> symbol;
    public List<CoinPairBean> optionSymbol;
    public List<CoinPairBean> futuresSymbol;
    public List<CoinPairBean> marginSymbol;
    public List<QuoteTokensBean.TokenItem> token;
    public List<QuoteTokensBean.TokenItem> customQuoteToken;
    public List<QuoteTokensBean.TokenItem> marginQuoteToken;
    /**
     * Option pairs in optionSymbol point at one of these categories through their
     * firstLevelUnderlyingId; each category's coinPairList is filled later by the market list.
     */
    public List<OptionCategoryBean> optionUnderlying;
    public List<String> futuresCoinToken;
    public List<String> optionCoinToken;
    public List<String> exploreToken;
    public boolean checkInviteCode;
    public String contractHelpUrl;
    public String announcementMoreUrl;
    public int registerOption;
    public FunctionsBean functions;
    /**
     * Keyed by symbol id, so a pair's ETF data is looked up with its getSymbolId(); being a
     * HashMap it keeps no order.
     */
    public HashMap<String, EtfPriceBean> etfPrice;
    public OtcConfig otcConfig;
    public List<BannerBean> popBanners;

    /**
     * getCancelTime() gives minutes, so a timer needs it times 60000, e.g. 15 becomes 900000 ms.
     */
    public static class OtcConfig {
        /** Minutes an OTC order may stay unpaid. */
        private int cancelTime;

        public int getCancelTime() {
            return cancelTime;
        }
    }
}
