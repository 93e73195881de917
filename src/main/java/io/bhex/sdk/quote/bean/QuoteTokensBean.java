package io.bhex.sdk.quote.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holder of the config's token entries.
 */
public class QuoteTokensBean {

    /**
     * A token. coinPairMap is not sent by the server: the market screens fill it with the pairs
     * shown under this token's tab, keyed by symbol id, in insertion order.
     */
    public static class TokenItem implements Serializable {
        private String tokenId;
        private String tokenName;
        private List<ChainType> chainTypes;
        private LinkedHashMap<String, CoinPairBean> coinPairMap = new LinkedHashMap<>();

        public String getTokenId() {
            return tokenId;
        }

        public String getTokenName() {
            return tokenName;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public void setTokenName(String tokenName) {
            this.tokenName = tokenName;
        }

        public List<ChainType> getChainTypes() {
            return chainTypes;
        }

        public HashMap<String, CoinPairBean> getCoinPairMap() {
            return coinPairMap;
        }
    }
}
