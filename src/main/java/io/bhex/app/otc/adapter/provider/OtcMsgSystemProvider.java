/*
 * Renders system notices in an OTC order conversation. It looks up a text template for the message
 * code, substitutes the order amount and shows the creation time. Codes that call for a payment
 * proof also reveal an upload button. That button and the content view are reported as child
 * clicks to the hosting adapter.
 */
package io.bhex.app.otc.adapter.provider;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.otc.listener.OtcMsgItemClickListener;
import io.bhex.app.otc.utils.OtcSysMsgRes;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;

import java.util.HashMap;

//系统消息
public class OtcMsgSystemProvider extends BaseItemProvider<OtcMessageResponse.MessageBean, BaseViewHolder> {

    private OtcMsgItemClickListener mItemClickListener;
    private String targetAccountId;
    private OtcOrderInfoResponse mOrderInfo;
    /**
     * Code-to-template map built once in the constructor from the given context. A code with no
     * entry yields null.
     */
    private HashMap<Integer, String> msgRes;

    public OtcMsgSystemProvider(Context context, OtcOrderInfoResponse orderInfo, OtcMsgItemClickListener listener) {
        this.mOrderInfo = orderInfo;
        this.mItemClickListener = listener;
        this.targetAccountId = orderInfo.getTargetAccountId();
        this.msgRes = OtcSysMsgRes.initMsgRes(context);
    }

    @Override
    public int viewType() {
        // Type 0 in the owning multi-item adapter selects this provider.
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_otc_msg_system_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, OtcMessageResponse.MessageBean messageBean, int i) {
        int code = messageBean.getMsgCode();
        String msg = msgRes.get(code);
        if (!TextUtils.isEmpty(msg)) {
            // Every "%amount%" becomes quantity and token name joined without a space, so 100 and
            // ABC give "100ABC". An unknown code leaves the recycled content text unchanged.
            msg = msg.replaceAll("%amount%", mOrderInfo.getQuantity() + mOrderInfo.getTokenName());
            helper.setText(R.id.content, msg);
        }
        helper.setText(R.id.positionValue, DateUtils.getSimpleTimeFormat(messageBean.getCreateDate()));
        //需要上传凭证的另外展示
        if (code == 1030 || code == 1031 ||
                code == 2030 || code == 2031 ||
                code == 3030 || code == 3031) {
            // setGone with true makes the button visible and with false hides it as GONE. Rows for
            // the six proof codes make room for the button, and the other rows collapse it.
            helper.setGone(R.id.uploadProof, true);
            helper.addOnClickListener(R.id.uploadProof);
        } else {
            helper.setGone(R.id.uploadProof, false);
        }
        helper.addOnClickListener(R.id.content);
    }

    @Override
    public void onClick(BaseViewHolder helper, OtcMessageResponse.MessageBean data, int position) {
        super.onClick(helper, data, position);
    }
}
