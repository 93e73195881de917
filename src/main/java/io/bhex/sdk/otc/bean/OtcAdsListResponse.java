/*
 * Reply listing the signed-in user's own OTC ads, with the codes of each ad explained on AdBean.
 * Quantities, limits, prices, the premium and the fee stay strings as sent. Side, priceType,
 * status, the two order counts and createDate are numbers.
 */
package io.bhex.sdk.otc.bean;

import java.util.List;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The signed-in user's own OTC ads.
 */
public class OtcAdsListResponse extends BaseResponse {
    /**
     * No default is set, so this stays null when the reply carries no array.
     */
    private List<AdBean> array;

    public List<AdBean> getArray() {
        return array;
    }

    /** One ad. side 0 buy, 1 sell; priceType 0 fixed price, 1 premium; status 10 online, 20 offline, 30 completed. */
    public static class AdBean {
        /**
         * An int code, 0 or 1 as the class note gives, not the BUY/SELL strings of ORDER_SIDE.
         */
        private int side;
        private String tokenName;
        private String currencyId;
        private String quantity;
        private String lastQuantity;
        private String minAmount;
        private String maxAmount;
        /**
         * Of price and premium, this code tells which one describes the ad: 0 for fixed price, 1
         * for premium.
         */
        private int priceType;
        private String price;
        private String premium;
        private int finishNum;
        private int orderNum;
        private String fee;
        /**
         * Only 10, 20 and 30 are listed as meanings. Any other value has no meaning given here.
         */
        private int status;
        private long createDate;

        public int getSide() {
            return side;
        }

        public String getTokenName() {
            return tokenName;
        }

        public String getCurrencyId() {
            return currencyId;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getLastQuantity() {
            return lastQuantity;
        }

        public String getMinAmount() {
            return minAmount;
        }

        public String getMaxAmount() {
            return maxAmount;
        }

        public int getPriceType() {
            return priceType;
        }

        public String getPrice() {
            return price;
        }

        public String getPremium() {
            return premium;
        }

        public int getFinishNum() {
            return finishNum;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public String getFee() {
            return fee;
        }

        public int getStatus() {
            return status;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
