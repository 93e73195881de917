/*
 * Renders the row for an in-progress ad in the multi-type ad list. It fills the same AdBean fields
 * as the finished-ad row and exposes modify and delete buttons as child clicks, so the hosting
 * adapter's listener can act on that row's position.
 */
package io.bhex.app.otc.adapter.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.otc.bean.OtcAdsListResponse;

public class OtcAdsOrderHandingProvider extends BaseItemProvider<OtcAdsListResponse.AdBean, BaseViewHolder> {

    @Override
    public int viewType() {
        // Type 0 selects this layout in the owning multi-item adapter and must differ from the
        // finished-ad provider's 1.
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_otc_ads_order_list_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, OtcAdsListResponse.AdBean adBean, int i) {
        int side = adBean.getSide();
        // Side 0 is buy and any other value is sell.
        if (side == 0) {
            helper.setText(R.id.order_type, mContext.getResources().getString(R.string.string_otc_buy));
        } else {
            helper.setText(R.id.order_type, mContext.getResources().getString(R.string.string_otc_sell));
        }
        helper.setText(R.id.order_quantity, adBean.getQuantity() + " " + adBean.getTokenName());
        helper.setText(R.id.order_time, DateUtils.getSimpleTimeFormat(adBean.getCreateDate()));
        helper.setText(R.id.aboutClosePrice, adBean.getLastQuantity() + "/" + adBean.getQuantity());
        helper.setText(R.id.limitAmount, adBean.getMinAmount() + "-" + adBean.getMaxAmount() + " " + adBean.getCurrencyId());
        // Price type 0 shows the fixed price with the currency id; other types show the premium,
        // so 1.5 appears as "1.5%".
        if (adBean.getPriceType() == 0) {
            helper.setText(R.id.unitPrice, adBean.getPrice() + " " + adBean.getCurrencyId());
        } else {
            helper.setText(R.id.unitPrice, adBean.getPremium() + "%");
        }
        helper.setText(R.id.order, adBean.getFinishNum() + "/" + adBean.getOrderNum());
        helper.setText(R.id.orderFee, adBean.getFee() + " " + adBean.getTokenName());

        // Both buttons go through the adapter's child-click callback, which tells them apart by
        // view id.
        helper.addOnClickListener(R.id.btn_modify);
        helper.addOnClickListener(R.id.btn_delete);
    }
}
