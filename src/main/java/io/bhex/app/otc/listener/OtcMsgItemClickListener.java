package io.bhex.app.otc.listener;

import android.view.View;

import io.bhex.sdk.otc.bean.OtcMessageResponse;

/**
 * Receives taps on the parts of order-chat rows (message text, "upload proof").
 */
public interface OtcMsgItemClickListener {
    void onItemClick(View view, OtcMessageResponse.MessageBean item);
}
