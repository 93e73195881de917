/*
 * Draws an OTC order's chat, choosing the provider for each message by its message type. All four
 * providers share the order info and the click listener. Clicks on a row's child views are
 * forwarded to the listener together with that row's message.
 */
package io.bhex.app.otc.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import java.util.List;

import io.bhex.app.otc.adapter.provider.OtcMsgImageProvider;
import io.bhex.app.otc.adapter.provider.OtcMsgSystemProvider;
import io.bhex.app.otc.adapter.provider.OtcMsgTxtProvider;
import io.bhex.app.otc.adapter.provider.OtcProofImageProvider;
import io.bhex.app.otc.listener.OtcMsgItemClickListener;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;

/**
 * The chat of one OTC order; each message's msgType is its row type. Taps on a row's parts go to
 * the listener.
 */
public class OtcMsgAdapter extends MultipleItemRvAdapter<OtcMessageResponse.MessageBean, BaseViewHolder> {
    private final Context context;
    private final OtcOrderInfoResponse orderInfo;
    private final OtcMsgItemClickListener listener;

    public OtcMsgAdapter(Context context, List<OtcMessageResponse.MessageBean> data, OtcOrderInfoResponse orderInfo,
                         final OtcMsgItemClickListener listener) {
        super(data);
        this.context = context;
        this.orderInfo = orderInfo;
        this.listener = listener;
        finishInitialize();
        // The position comes from the library's child-click callback and selects the message from
        // the current data list.
        setOnItemChildClickListener((adapter, view, position) -> listener.onItemClick(view, getData().get(position)));
    }

    @Override
    protected int getViewType(OtcMessageResponse.MessageBean item) {
        // The message type is used directly as the view type, so each type must match a registered
        // provider's viewType.
        return item.getMsgType();
    }

    @Override
    protected void registerItemProvider() {
        mProviderDelegate.registerProvider(new OtcMsgSystemProvider(context, orderInfo, listener));
        mProviderDelegate.registerProvider(new OtcMsgTxtProvider(orderInfo, listener));
        mProviderDelegate.registerProvider(new OtcMsgImageProvider(orderInfo, listener));
        mProviderDelegate.registerProvider(new OtcProofImageProvider(orderInfo, listener));
    }
}
