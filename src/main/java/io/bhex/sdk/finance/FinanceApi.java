/*
 * Each method builds one HTTP request with BParamsBuilder and hands it, with the response class to
 * read the reply into, to the shared HttpUtils instance. The listener then receives the outcome,
 * and no method waits or returns a result. The staking calls cover product detail, paged order
 * history, purchase, the outcome of a purchase by transfer id, and the repayment schedule. The
 * finance calls cover holding detail, purchase, redemption and record detail. Finance purchase and
 * redemption share one POST builder that differs only in its URL.
 */
package io.bhex.sdk.finance;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.finance.bean.FinanceAssetDetailResponse;
import io.bhex.sdk.finance.bean.FinanceRecordBeanResponse;
import io.bhex.sdk.finance.bean.ProductsBean;
import io.bhex.sdk.finance.bean.RecordBeanResponse;
import io.bhex.sdk.finance.bean.RepaymentScheduleResponse;
import io.bhex.sdk.finance.bean.StakingOrderListResponse;
import io.bhex.sdk.finance.bean.StakingPurchaseResponse;
import io.bhex.sdk.finance.bean.StakingPurchaseResultResponse;

/**
 * Staking and finance (flexible savings) requests.
 */
public class FinanceApi {
    /**
     * Sent as limit on every staking history page request.
     */
    public static final int STAKING_ORDER_PAGE_SIZE = 20;

    public static void getStakingProductDetail(String productId, SimpleResponseListener<ProductsBean> listener) {
        GetParams params = BParamsBuilder.get().url(Urls.API_STAKING_PRODUCT_DETAIL_URL)
                .addParam("product_id", productId).build();
        HttpUtils.getInstance().request(params, ProductsBean.class, listener);
    }

    /** The page after fromOrderId (newest first); an empty fromOrderId asks for the first page. */
    public static void getStakingHistoryOrderList(String fromOrderId, SimpleResponseListener<StakingOrderListResponse> listener) {
        // Paging goes by order id rather than page number. The orderId of the last entry of one
        // page is passed as fromOrderId to get the next page.
        GetParams params = BParamsBuilder.get().url(Urls.API_STAKING_ORDER_LIST_URL)
                .addParam("order_id", fromOrderId)
                .addParam("limit", STAKING_ORDER_PAGE_SIZE).build();
        HttpUtils.getInstance().request(params, StakingOrderListResponse.class, listener);
    }

    /** amount: the money paid, a whole number of the product's lots. */
    public static void stakingPurchase(int type, String productId, String amount, SimpleResponseListener<StakingPurchaseResponse> listener) {
        // The reply holds only a transferId, which getSubscribeResult then takes to learn whether
        // the purchase went through.
        PostParams params = BParamsBuilder.post().url(Urls.API_STAKING_PURCHASE_URL)
                .addParam("type", type)
                .addParam("product_id", productId)
                .addParam("amount", amount).build();
        HttpUtils.getInstance().request(params, StakingPurchaseResponse.class, listener);
    }

    public static void getSubscribeResult(String productId, String transferId, SimpleResponseListener<StakingPurchaseResultResponse> listener) {
        // Pairs the transferId from a stakingPurchase reply with the same productId.
        GetParams params = BParamsBuilder.get().url(Urls.API_STAKING_PURCHASE_RESULT_URL)
                .addParam("product_id", productId)
                .addParam("transfer_id", transferId).build();
        HttpUtils.getInstance().request(params, StakingPurchaseResultResponse.class, listener);
    }

    public static void getRepaymentSchedule(String productId, String orderId, SimpleResponseListener<RepaymentScheduleResponse> listener) {
        // Both ids can be taken from one StakingOrderListResponse entry, which carries productId
        // and orderId.
        GetParams params = BParamsBuilder.get().url(Urls.API_STAKING_REPAYMENT_SCHEDULE_URL)
                .addParam("product_id", productId)
                .addParam("order_id", orderId).build();
        HttpUtils.getInstance().request(params, RepaymentScheduleResponse.class, listener);
    }

    public static void financeAssetDetail(String productId, SimpleResponseListener<FinanceAssetDetailResponse> listener) {
        // The reply carries the product, the user's holding and userLastLimit together.
        GetParams params = BParamsBuilder.get().url(Urls.API_FINANCE_ASSET_DETAIL_URL)
                .addParam("product_id", productId).build();
        HttpUtils.getInstance().request(params, FinanceAssetDetailResponse.class, listener);
    }

    public static void financePurchase(String productId, String amount, SimpleResponseListener<FinanceRecordBeanResponse> listener) {
        financeTrade(Urls.API_FINANCE_PURCHASE_URL, productId, amount, listener);
    }

    public static void financeRedeem(String productId, String amount, SimpleResponseListener<FinanceRecordBeanResponse> listener) {
        financeTrade(Urls.API_FINANCE_REDEEM_URL, productId, amount, listener);
    }

    /**
     * Purchase and redemption post the same two fields, product_id and amount. Each gets back the
     * created record's id, which financeRecordDetail can then fetch.
     */
    private static void financeTrade(String url, String productId, String amount, SimpleResponseListener<FinanceRecordBeanResponse> listener) {
        PostParams params = BParamsBuilder.post().url(url)
                .addParam("product_id", productId)
                .addParam("amount", amount).build();
        HttpUtils.getInstance().request(params, FinanceRecordBeanResponse.class, listener);
    }

    public static void financeRecordDetail(String recordId, SimpleResponseListener<RecordBeanResponse> listener) {
        // The recordId can be the one a financePurchase or financeRedeem reply returned.
        GetParams params = BParamsBuilder.get().url(Urls.API_FINANCE_RECORD_DETAIL_URL)
                .addParam("record_id", recordId).build();
        HttpUtils.getInstance().request(params, RecordBeanResponse.class, listener);
    }
}
