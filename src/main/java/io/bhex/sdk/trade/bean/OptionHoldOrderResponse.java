package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The user's option positions.
 */
public class OptionHoldOrderResponse extends BaseResponse {
    public List<OptionHoldOrderBean> array;

    /**
     * One position: position and availPosition are signed (negative = short); changed is the P/L
     * in the quote token and changedRate its percentage; price is the option's latest price and
     * indices the underlying index; optionType "1" is a call, "0" a put.
     */
    public static class OptionHoldOrderBean implements Serializable {
        public String symbolId;
        public String symbolName;
        public String quoteTokenId;
        public String quoteTokenName;
        public String optionType;
        public String position;
        public String availPosition;
        public String averagePrice;
        public String price;
        public String indices;
        public String strikePrice;
        public String changed;
        public String changedRate;
        public String margin;
        public String positionRights;
    }
}
