/*
 * Renders a plain-text chat message in an OTC order conversation. Each bind colours the avatar
 * from the sender's account id and anchors it at the start for the target account and at the end
 * for everyone else. It shows the first letter of the matching nickname from the order info given
 * at construction, then fills in the message text and time. Taps on the text are reported to the
 * hosting adapter as child clicks.
 */
package io.bhex.app.otc.adapter.provider;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.otc.listener.OtcMsgItemClickListener;
import io.bhex.app.otc.utils.NickNameColorUtils;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;

public class OtcMsgTxtProvider extends BaseItemProvider<OtcMessageResponse.MessageBean, BaseViewHolder> {

    private OtcMsgItemClickListener mItemClickListener;
    private String targetAccountId;
    private OtcOrderInfoResponse mOrderInfo;

    public OtcMsgTxtProvider(OtcOrderInfoResponse orderInfo, OtcMsgItemClickListener listener) {
        this.mOrderInfo = orderInfo;
        this.mItemClickListener = listener;
        // Copied once, so the side decision in convert compares against the id the order had at
        // construction.
        this.targetAccountId = orderInfo.getTargetAccountId();
    }

    @Override
    public int viewType() {
        // Type 1 in the owning multi-item adapter selects this provider.
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_otc_msg_txt_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, OtcMessageResponse.MessageBean messageBean, int i) {
        TextView avator = helper.getView(R.id.avator);
        String accountId = messageBean.getAccountId();
        if (!TextUtils.isEmpty(accountId)) {
            // The last decimal digit picks the colour, so "908" gives 8. A non-numeric id throws
            // NumberFormatException.
            int key = (int) (Long.valueOf(accountId) % 10);
            TextView tv = helper.getView(R.id.avator);
            // mutate() keeps the colour change on this view's drawable instead of on shared
            // drawable state.
            GradientDrawable myGrad = (GradientDrawable) tv.getBackground().mutate();
            myGrad.setColor(NickNameColorUtils.getNickNameBgColor(key));
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) avator.getLayoutParams();
        String nickName;
        // Each branch sets one constraint and clears the other, because recycled rows keep earlier
        // params. A null id counts as not the target account.
        if (accountId != null && accountId.equals(targetAccountId)) {
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            nickName = mOrderInfo.getTargetNickName();
        } else {
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            nickName = mOrderInfo.getNickName();
        }
        avator.setLayoutParams(layoutParams);
        // An empty nickname leaves the previous letter on a recycled avatar; otherwise "xyz" shows
        // "X".
        if (!TextUtils.isEmpty(nickName)) {
            String firstLetter = nickName.substring(0, 1).toUpperCase();
            helper.setText(R.id.avator, firstLetter);
        }
        helper.setText(R.id.content, messageBean.getMessage());
        helper.setText(R.id.positionValue, DateUtils.getSimpleTimeFormat(messageBean.getCreateDate()));
        helper.addOnClickListener(R.id.content);
    }

    @Override
    public void onClick(BaseViewHolder helper, OtcMessageResponse.MessageBean data, int position) {
        super.onClick(helper, data, position);
    }
}
