package io.bhex.sdk.trade.bean;

import java.io.Serializable;

/**
 * Option delivery records.
 */
public class OptionDeliveryRecordResponse {

    /**
     * One delivered position: available is the signed quantity delivered; changed and changedRate
     * its P/L; optionType "1" is a call, "0" a put.
     */
    public static class OptionDeliveryRecordBean implements Serializable {
        public String symbolId;
        public String symbolName;
        public String quoteTokenId;
        public String quoteTokenName;
        public String optionType;
        public String available;
        public String averagePrice;
        public String settlementPrice;
        public String changed;
        public String changedRate;
    }
}
