/*
 * Lists the user's own OTC ads and draws them with two providers. The choice depends only on each
 * ad's status: 20 and 30 give view type 1, and any other status gives view type 0.
 */
package io.bhex.app.otc.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import java.util.List;

import io.bhex.app.otc.adapter.provider.OtcAdsOrderCompletedProvider;
import io.bhex.app.otc.adapter.provider.OtcAdsOrderHandingProvider;
import io.bhex.sdk.otc.bean.OtcAdsListResponse;

/**
 * The user's own OTC ads: open ads with modify/delete buttons, offline (20) and completed (30) ads
 * with their status.
 */
public class OtcAdsOrderAdapter extends MultipleItemRvAdapter<OtcAdsListResponse.AdBean, BaseViewHolder> {

    public OtcAdsOrderAdapter(List<OtcAdsListResponse.AdBean> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(OtcAdsListResponse.AdBean item) {
        // For example, status 10 gives 0, while 20 or 30 give 1.
        return item.getStatus() == 20 || item.getStatus() == 30 ? 1 : 0;
    }

    @Override
    protected void registerItemProvider() {
        mProviderDelegate.registerProvider(new OtcAdsOrderHandingProvider());
        mProviderDelegate.registerProvider(new OtcAdsOrderCompletedProvider());
    }
}
