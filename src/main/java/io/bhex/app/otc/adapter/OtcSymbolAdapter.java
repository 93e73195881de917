/*
 * Binds each token entry of the OTC configuration to a list row that shows its token name. The
 * name view is registered as a child click, so the hosting adapter's child-click listener receives
 * taps along with the row position.
 */
package io.bhex.app.otc.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.sdk.otc.bean.OtcConfigResponse;

import java.util.List;

//OTC币种适配
public class OtcSymbolAdapter extends BaseQuickAdapter<OtcConfigResponse.TokenBean, BaseViewHolder> {

    public OtcSymbolAdapter(List<OtcConfigResponse.TokenBean> data) {
        super(R.layout.item_otc_item_list_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OtcConfigResponse.TokenBean item) {
        String name = item.getTokenName();
        // An empty or null name leaves whatever text the recycled row last showed.
        if (!TextUtils.isEmpty(name)) {
            helper.setText(R.id.item_name, name);
        }
        helper.addOnClickListener(R.id.item_name);
    }
}
