/*
 * Draws an image chat message in an OTC order conversation and opens a full-screen viewer when the
 * message is tapped. Binding derives an avatar colour from the sender's account id and places the
 * avatar at the start for the target account and at the end otherwise. It then shows the first
 * letter of the matching nickname and loads the server image path under the OTC base URL. The
 * order info given to the constructor supplies the target id and both nicknames for every bind.
 */
package io.bhex.app.otc.adapter.provider;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralvevio.imagelib.ImagePreview;
import com.ralvevio.imagelib.bean.ImageInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.otc.listener.OtcMsgItemClickListener;
import io.bhex.app.otc.utils.NickNameColorUtils;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class OtcMsgImageProvider extends BaseItemProvider<OtcMessageResponse.MessageBean, BaseViewHolder> {

    private OtcMsgItemClickListener mItemClickListener;
    private String targetAccountId;
    /**
     * Both nicknames are read from this order on each bind, while the target account id is copied
     * out of it once at construction.
     */
    private OtcOrderInfoResponse mOrderInfo;

    public OtcMsgImageProvider(OtcOrderInfoResponse orderInfo, OtcMsgItemClickListener listener) {
        this.mOrderInfo = orderInfo;
        this.mItemClickListener = listener;
        // Read once here, so a later change to the order's target id is not seen by convert.
        targetAccountId = orderInfo.getTargetAccountId();
    }

    @Override
    public int viewType() {
        // Messages whose item type resolves to 2 in the owning multi-item adapter use this
        // provider.
        return 2;
    }

    @Override
    public int layout() {
        return R.layout.item_otc_msg_image_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, OtcMessageResponse.MessageBean messageBean, int i) {
        TextView avator = helper.getView(R.id.avator);
        String accountId = messageBean.getAccountId();
        if (!TextUtils.isEmpty(accountId)) {
            // The colour index is the id's last decimal digit, so "1234567" gives 7. A non-numeric
            // id makes Long.valueOf throw NumberFormatException.
            int key = (int) (Long.valueOf(accountId) % 10);
            TextView tv = helper.getView(R.id.avator);
            // mutate() gives this view its own drawable state, so the colour does not spread to
            // other avatars that share the same background resource.
            GradientDrawable myGrad = (GradientDrawable) tv.getBackground().mutate();
            myGrad.setColor(NickNameColorUtils.getNickNameBgColor(key));
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) avator.getLayoutParams();
        String nickName;
        // Each branch sets one horizontal constraint and clears the other, because row views are
        // recycled. A leftover constraint from an earlier bind would tie the avatar to both sides.
        // A null account id falls into the end-side branch.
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

        if (!TextUtils.isEmpty(nickName)) {
            // Only the first character is shown, upper-cased, so "xyz" gives "X".
            String firstLetter = nickName.substring(0, 1).toUpperCase();
            helper.setText(R.id.avator, firstLetter);
        }
        ImageView imageView = helper.getView(R.id.image);
        String url = messageBean.getMessage();
        // One leading slash is dropped before the base URL is prefixed, so "/img/p.png" becomes
        // "img/p.png".
        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            url = url.replaceFirst("/", "");
        }
        url = UrlsConfig.API_OTC_URL + url;
        Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        helper.setText(R.id.positionValue, DateUtils.getSimpleTimeFormat(messageBean.getCreateDate()));
    }

    @Override
    public void onClick(BaseViewHolder helper, OtcMessageResponse.MessageBean data, int position) {
        // The URL is rebuilt exactly as in convert, so the viewer opens the same image the row
        // loaded.
        super.onClick(helper, data, position);
        List<String> urls = new ArrayList<>();
        String url = data.getMessage();
        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            url = url.replaceFirst("/", "");
        }
        url = UrlsConfig.API_OTC_URL + url;
        urls.add(url);
        // Passes a one-item list at index 0, so the bounds check in showPicBrowser always passes
        // from here.
        showPicBrowser(mContext, 0, urls);
    }

    private void showPicBrowser(Context context, int position, List<String> imgUrls) {
        // Returns without opening the viewer for a null list or a start index at or past the
        // list's size.
        if (imgUrls == null || position >= imgUrls.size()) {
            return;
        }
        ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
        // Each URL serves as both the full image and its thumbnail, so the viewer has no separate
        // low-resolution source.
        for (String img : imgUrls) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setOriginUrl(img);
            imageInfo.setThumbnailUrl(img);
            imageInfoList.add(imageInfo);
        }
        // The viewer opens at the given index with zoom levels 1, 3 and 5 and a 300 ms zoom
        // transition. It shows close, download and indicator controls and closes on tap or drag.
        ImagePreview.getInstance()
                .setContext(context)
                //设置从第几张开始看（索引从0开始）
                .setIndex(position)
                //=================== 设置要展示的图片信息 ===================
                .setImageInfoList(imageInfoList)
                //显示下载按钮
                .setShowDownButton(true)
                //设置下载的路径
                .setFolderName("BhexImage")
                //缩放等级
                .setScaleLevel(1, 3, 5)
                //图片缩放过渡动画时长
                .setZoomTransitionDuration(300)
                .setEnableClickClose(true)
                .setEnableDragClose(true)
                .setShowCloseButton(true)
                .setCloseIconResId(R.drawable.ic_action_close)
                .setShowDownButton(true)
                .setDownIconResId(R.drawable.icon_download_new)
                .setShowIndicator(true)
                .start();
    }
}
