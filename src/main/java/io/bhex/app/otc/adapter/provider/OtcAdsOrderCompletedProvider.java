/*
 * Renders the row for a finished ad in a multi-type ad list. It fills side, quantity, creation
 * time, remaining over total quantity, amount limits, price, order counts and fee from one AdBean,
 * then maps the status code to an offline or completed label. Unlike the in-progress row, it
 * registers no child clicks.
 */
package io.bhex.app.otc.adapter.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.otc.bean.OtcAdsListResponse;

public class OtcAdsOrderCompletedProvider extends BaseItemProvider<OtcAdsListResponse.AdBean, BaseViewHolder> {

    @Override
    public int viewType() {
        // The owning multi-item adapter picks this provider for items whose type resolves to 1, so
        // the value must stay distinct from the other providers registered on that adapter.
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_otc_ads_order_completed_list_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, OtcAdsListResponse.AdBean adBean, int i) {
        int side = adBean.getSide();
        // Side 0 is labelled buy, and every other value, not only 1, is labelled sell.
        if (side == 0) {
            helper.setText(R.id.order_type, mContext.getResources().getString(R.string.string_otc_buy));
        } else {
            helper.setText(R.id.order_type, mContext.getResources().getString(R.string.string_otc_sell));
        }
        helper.setText(R.id.order_quantity, adBean.getQuantity() + " " + adBean.getTokenName());
        helper.setText(R.id.order_time, DateUtils.getSimpleTimeFormat(adBean.getCreateDate()));
        // Shows remaining over total quantity: a last quantity of 3 and a quantity of 10 give
        // "3/10".
        helper.setText(R.id.aboutClosePrice, adBean.getLastQuantity() + "/" + adBean.getQuantity());
        helper.setText(R.id.limitAmount, adBean.getMinAmount() + "-" + adBean.getMaxAmount() + " " + adBean.getCurrencyId());
        // Price type 0 shows a fixed price with the currency id. Any other type shows the premium
        // as a percentage, so a premium of 2 gives "2%".
        if (adBean.getPriceType() == 0) {
            helper.setText(R.id.unitPrice, adBean.getPrice() + " " + adBean.getCurrencyId());
        } else {
            helper.setText(R.id.unitPrice, adBean.getPremium() + "%");
        }
        helper.setText(R.id.order, adBean.getFinishNum() + "/" + adBean.getOrderNum());
        helper.setText(R.id.orderFee, adBean.getFee() + " " + adBean.getTokenName());

        int status = adBean.getStatus();
        // Only statuses 20 and 30 set a label; any other code leaves the status text from the
        // layout or from a previously bound row.
        if (status == 20) {
            helper.setText(R.id.status, mContext.getResources().getString(R.string.string_otc_offline));
        } else if (status == 30) {
            helper.setText(R.id.status, mContext.getResources().getString(R.string.string_otc_ad_completed));
        }
    }
}
