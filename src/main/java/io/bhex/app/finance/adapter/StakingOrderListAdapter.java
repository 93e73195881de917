/*
 * Binds each staking order of the history list to a row showing product name, creation time,
 * amount paid with its token, and lots bought. Tapping a row hands that order to
 * IntentUtils.goStakingOrderDetail with the context given to the constructor.
 */
package io.bhex.app.finance.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.finance.bean.StakingOrderListResponse;

import java.util.List;

/**
 * Rows of the staking order history; a row opens the order's detail.
 */
public class StakingOrderListAdapter extends BaseQuickAdapter<StakingOrderListResponse.ArrayBean, BaseViewHolder> {

    public StakingOrderListAdapter(Context context, List<StakingOrderListResponse.ArrayBean> data) {
        super(R.layout.item_staking_order_layout, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final StakingOrderListResponse.ArrayBean item) {
        helper.setText(R.id.order_product_name, item.getProductName());
        helper.setText(R.id.order_time, DateUtils.getSimpleTimeFormat(item.getCreatedAt(), "yyyy/MM/dd HH:mm"));
        // The pay amount goes through roundFormat at 8 places and then subZeroAndDot, before the
        // token name is appended after one space.
        helper.setText(R.id.order_amount, NumberUtils.subZeroAndDot(NumberUtils.roundFormat(item.getPayAmount(), 8)) + " " + item.getTokenName());
        helper.setText(R.id.order_lots, mContext.getString(R.string.string_staking_lots_format, item.getLots()));
        // The listener is set again on every bind, so a recycled row opens the order it currently
        // shows, not the one it showed before.
        helper.getConvertView().setOnClickListener(v -> IntentUtils.goStakingOrderDetail(mContext, item));
    }
}
