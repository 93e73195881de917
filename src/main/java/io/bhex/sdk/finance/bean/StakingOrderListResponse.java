/*
 * Reply of FinanceApi.getStakingHistoryOrderList, holding at most STAKING_ORDER_PAGE_SIZE orders
 * per page. Entries are Serializable, so a whole order can be put into an Intent or Bundle.
 */
package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's staking orders, newest first.
 */
public class StakingOrderListResponse extends BaseResponse {
    /**
     * No default is set, so this stays null when the reply carries no array.
     */
    private List<ArrayBean> array;

    public List<ArrayBean> getArray() {
        return array;
    }

    public static class ArrayBean implements Serializable {
        /**
         * The last entry's orderId is the fromOrderId for the next page. Together with productId,
         * it is also what getRepaymentSchedule and its matching detail calls take.
         */
        private String orderId;
        private String productId;
        private String productName;
        private String tokenName;
        private String lots;
        private String payAmount;
        private String createdAt;

        public String getOrderId() {
            return orderId;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getTokenName() {
            return tokenName;
        }

        public String getLots() {
            return lots;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
