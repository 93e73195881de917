/*
 * Builds two swipeable share cards, one for the profit rate and one for the profit amount, from an
 * option position or a delivery record passed in the Intent. It then renders the visible card to a
 * bitmap and hands it to a share target, saves it to storage, or opens the system share sheet. The
 * field shareView tracks the card to capture and follows page changes. shareUrl and
 * currentShareConfig let the QR code on every card be redrawn when invite info arrives after the
 * cards exist. Storage permission is requested on start and checked again before each capture.
 */
package io.bhex.app.share.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import io.bhex.app.R;
import io.bhex.app.ScreenShot.BitmapUtils;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.qrcode.zxing.QRCodeEncoder;
import io.bhex.app.share.SHARE_MEDIA;
import io.bhex.app.share.ShareUtils;
import io.bhex.app.share.SystemShareUtils;
import io.bhex.app.share.adapter.ShareVPAdater;
import io.bhex.app.share.presenter.ShareProfitPresenter;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.DialogUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.utils.ShareConfigUtils;
import io.bhex.app.utils.SkinColorUtil;
import io.bhex.app.view.ScalePageTransformer;
import io.bhex.baselib.images.CImageLoader;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.baselib.utils.ViewFinder;
import io.bhex.sdk.config.bean.ShareConfigBean;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.invite.bean.InviteResponse;
import io.bhex.sdk.trade.bean.OptionDeliveryRecordResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own presenter UI, permission callback and click listener, so all button clicks and
 * permission results are routed back to this class.
 */
public class ShareProfitActivity extends BaseActivity<ShareProfitPresenter, ShareProfitPresenter.ShareProfitUI>
        implements ShareProfitPresenter.ShareProfitUI, EasyPermissions.PermissionCallbacks, View.OnClickListener {

    private ViewPager viewPager;
    /**
     * The card rendered into the shared bitmap; it starts as the first card and is replaced by
     * onPageSelected.
     */
    private View shareView;
    private ShareVPAdater shareProfitVPAdater;
    private OptionHoldOrderResponse.OptionHoldOrderBean mHoldOrderBean;
    /**
     * Shared by both permission requests and matched in onPermissionsGranted; any other code there
     * ends the screen.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 5;
    private List<View> shareViews = new ArrayList<>();
    /**
     * Invite link from showShareInfo; when present it replaces the config's open URL in the QR
     * code.
     */
    private String shareUrl;
    /**
     * Last config given to setShareConfig, kept so showShareInfo can redraw the QR codes with the
     * invite link.
     */
    private ShareConfigBean currentShareConfig;

    private HashMap<String, String[]> copyWritingsMap = new HashMap<>();
    /**
     * Profit titles used when the share config supplies no non-empty profit list.
     */
    private String[] profitCopyWritingsEn = new String[]{
            "Never satisfied with these profit",
            "I AM RICH", "Greedyisgood", "todaMOOOOOOON"
    };
    /**
     * Loss fallback titles, used like the profit ones when the config's loss list is null or
     * empty.
     */
    private String[] lossCopyWritingsEn = new String[]{
            "Cry for my $", "In Crypto we HOLD",
            "I WILL BE BACK", "Where is the bull"
    };
    /**
     * Breakeven fallback titles, also used when the change value is empty.
     */
    private String[] justCopyWritingsEn = new String[]{
            "Breakeven is a bless", "No loss = big gain"
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_share_profit_layout;
    }

    @Override
    protected ShareProfitPresenter createPresenter() {
        return new ShareProfitPresenter();
    }

    @Override
    protected ShareProfitPresenter.ShareProfitUI getUI() {
        return this;
    }
    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        // Either extra may be absent, giving null; loadShareProfitViews fills the card texts only
        // from the beans that are non-null.
        mHoldOrderBean = (OptionHoldOrderResponse.OptionHoldOrderBean) intent.getSerializableExtra("hold");
        OptionDeliveryRecordResponse.OptionDeliveryRecordBean historyDelivery = (OptionDeliveryRecordResponse.OptionDeliveryRecordBean) intent.getSerializableExtra("historyDelivery");
        viewPager = viewFinder.find(R.id.viewPager);
        View rootView = viewFinder.find(R.id.rootView);
        rootView.setBackgroundColor(getResources().getColor(CommonUtil.isBlackMode() ? R.color.dark80 : R.color.dark80));
        // Cards must exist before permission handling and before addEvent, whose page listener
        // reads the adapter built here.
        loadShareProfitViews(mHoldOrderBean, historyDelivery);
        String[] perList = {Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE};
        // Asked up front so a later tap on a share button can capture at once; a denial goes to
        // onPermissionsDenied, which closes the screen.
        if (!EasyPermissions.hasPermissions(this, perList)) {
            EasyPermissions.requestPermissions(this, getString(R.string.file_read_write_permission_hint),
                    WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, perList);
        }
        setShareList();
    }

    /**
     * 设置分享列表
     */
    private void setShareList() {
        if (TextUtils.isEmpty("")) {
            viewFinder.find(R.id.shareWx).setVisibility(View.GONE);
            viewFinder.find(R.id.shareWxFriends).setVisibility(View.GONE);
            viewFinder.textView(R.id.moreBtnTitle).setText(getString(R.string.string_share));
        } else {
            viewFinder.textView(R.id.moreBtnTitle).setText(getString(R.string.string_more));
        }
    }

    /**
     * Picks one random title for the card; it returns an empty string when no config is loaded.
     * Configured titles are used only when their list has at least one entry, otherwise the
     * built-in English arrays apply.
     */
    private String getCopyWritings(String changed, ShareConfigBean shareConfigBean) {
        if (shareConfigBean == null) {
            return "";
        }
        //首先第一优先级，盈利，亏损或者持平，确定文案的来源
        List<String> copyWritings = null;
        if (!TextUtils.isEmpty(changed)) {
            // Subtracting zero turns the text into a double for the sign test; for example "-1.5"
            // gives -1.5, which picks the loss titles.
            double changedFloat = NumberUtils.sub(changed, "0");
            if (changedFloat > 0) {
                if (shareConfigBean.getContractProfitShareTitles() != null
                        && shareConfigBean.getContractProfitShareTitles().size() >= 1) {
                    copyWritings = shareConfigBean.getContractProfitShareTitles();
                } else {
                    copyWritings = Arrays.asList(profitCopyWritingsEn);
                }
            } else if (changedFloat == 0) {
                if (shareConfigBean.getContractZeroShareTitles() != null
                        && shareConfigBean.getContractZeroShareTitles().size() >= 1) {
                    copyWritings = shareConfigBean.getContractZeroShareTitles();
                } else {
                    copyWritings = Arrays.asList(justCopyWritingsEn);
                }
            } else {
                if (shareConfigBean.getContractLossShareTitles() != null
                        && shareConfigBean.getContractLossShareTitles().size() >= 1) {
                    copyWritings = shareConfigBean.getContractLossShareTitles();
                } else {
                    copyWritings = Arrays.asList(lossCopyWritingsEn);
                }
            }
        } else {
            if (shareConfigBean.getContractZeroShareTitles() != null
                    && shareConfigBean.getContractZeroShareTitles().size() >= 1) {
                copyWritings = shareConfigBean.getContractZeroShareTitles();
            } else {
                copyWritings = Arrays.asList(justCopyWritingsEn);
            }
        }
        if (copyWritings != null && copyWritings.size() > 0) {

            int max = copyWritings.size() - 1;
            int min = 0;
            // Uniform index in 0..size-1; for four titles max is 3, and Math.random() in [0,1)
            // times 4 floors to 0, 1, 2 or 3.
            int indexRandom = (int) (Math.random() * (max - min + 1)) + min;
            return copyWritings.get(indexRandom);
        }
        return "";
    }

    /**
     * Inflates exactly two cards into shareViews, index 0 for the rate and 1 for the amount, then
     * binds them to the pager. If both beans are non-null, the delivery block runs second and its
     * texts replace the position's.
     */
    private void loadShareProfitViews(OptionHoldOrderResponse.OptionHoldOrderBean holdOrderBean, OptionDeliveryRecordResponse.OptionDeliveryRecordBean historyDelivery) {
        // Clears the list first so that a repeated call yields two cards, not four.
        shareViews.clear();
        for (int i = 0; i < 2; i++) {
            //盈亏比和盈亏数
            View item = LayoutInflater.from(this).inflate(R.layout.item_share_profit_layout, null);
            if (i == 0) {
                //默认展示的视图
                shareView = item;
            }
            ViewFinder viewFinder = new ViewFinder(item);
            ShareConfigBean shareConfig = ShareConfigUtils.getShareConfig();
            //设置展示的标题
            String title = getString(i % 2 == 0 ? R.string.string_profit_rate : R.string.string_profit_amount);
            viewFinder.textView(R.id.share_title).setText(title);

            if (holdOrderBean != null) {
                //根据持仓数量的正负判断买入还是卖出
                String tradeType;
                // A position text beginning with "-" is a short position and is labelled as a
                // sell; any other text is labelled as a buy.
                if (holdOrderBean.position.startsWith("-")) {
                    tradeType = KlineUtils.getOptionBuyOrSellTxt(this, false);
                } else {
                    tradeType = KlineUtils.getOptionBuyOrSellTxt(this, true);
                }
                //根据当前的收益随机给出收益标题
                String emojiDesp = getCopyWritings(holdOrderBean.changed, shareConfig);
                viewFinder.textView(R.id.share_emoji_description).setText(emojiDesp);
                int color;
                // Colour and icon go by the leading "-" of the text, so an empty change shows as a
                // rise.
                if (TextUtils.isEmpty(holdOrderBean.changed) || !holdOrderBean.changed.startsWith("-")) {
                    color = KlineUtils.getBuyOrSellColor(this, true);
                    viewFinder.imageView(R.id.share_emoji).setImageResource(R.mipmap.profit_rise);
                } else {
                    color = KlineUtils.getBuyOrSellColor(this, false);
                    viewFinder.imageView(R.id.share_emoji).setImageResource(R.mipmap.profit_fall);
                }

                String profitRate = holdOrderBean.changedRate + "%";
                // Card 0 shows the rate with a percent sign and no unit; card 1 shows the raw
                // change followed by the quote token name.
                viewFinder.textView(R.id.profit).setText(i % 2 == 0 ? profitRate : holdOrderBean.changed);
                viewFinder.textView(R.id.profit).setTextColor(color);
                viewFinder.textView(R.id.unit).setText(i % 2 == 0 ? "" : holdOrderBean.quoteTokenName);
                viewFinder.textView(R.id.unit).setTextColor(color);
                viewFinder.textView(R.id.token_trade_type).setText(tradeType);
                viewFinder.textView(R.id.token_rise_or_fall).setText(KlineUtils.getRiseOrFallTxt(this, holdOrderBean.optionType));

                //格式化持仓价
                int decimalPlaces = AppConfigManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(holdOrderBean.symbolId + holdOrderBean.quoteTokenId);
                viewFinder.textView(R.id.price_title1).setText(getString(R.string.string_trade_target_name));
                viewFinder.textView(R.id.price1).setText(holdOrderBean.symbolName);
                viewFinder.textView(R.id.price_title2).setText(getString(R.string.string_latest_price));
                viewFinder.textView(R.id.price2).setText(holdOrderBean.price + " " + holdOrderBean.quoteTokenName);
                viewFinder.textView(R.id.price_title3).setText(getString(R.string.string_option_hold_price).replace(":",""));
                viewFinder.textView(R.id.price3).setText(NumberUtils.roundFormatDown(holdOrderBean.averagePrice, decimalPlaces) + " " + holdOrderBean.quoteTokenName);
            }
            if (historyDelivery != null) {
                //根据持仓数量的正负判断买入还是卖出
                String tradeType;
                // Same sign rule as for positions, but read from the record's available amount.
                if (historyDelivery.available.startsWith("-")) {
                    tradeType = KlineUtils.getOptionBuyOrSellTxt(this, false);
                } else {
                    tradeType = KlineUtils.getOptionBuyOrSellTxt(this, true);
                }
                //根据当前的收益随机给出收益标题
                String emojiDesp = getCopyWritings(historyDelivery.changed, shareConfig);
                viewFinder.textView(R.id.share_emoji_description).setText(emojiDesp);
                int color;
                if (TextUtils.isEmpty(historyDelivery.changed) || !historyDelivery.changed.startsWith("-")) {
                    color = KlineUtils.getBuyOrSellColor(this, true);
                    viewFinder.imageView(R.id.share_emoji).setImageResource(R.mipmap.profit_rise);
                } else {
                    color = KlineUtils.getBuyOrSellColor(this, false);
                    viewFinder.imageView(R.id.share_emoji).setImageResource(R.mipmap.profit_fall);
                }

                String profitRate = historyDelivery.changedRate + "%";
                viewFinder.textView(R.id.profit).setText(i % 2 == 0 ? profitRate : historyDelivery.changed);
                viewFinder.textView(R.id.profit).setTextColor(color);
                viewFinder.textView(R.id.unit).setText(i % 2 == 0 ? "" : historyDelivery.quoteTokenName);
                viewFinder.textView(R.id.unit).setTextColor(color);
                viewFinder.textView(R.id.token_trade_type).setText(tradeType);
                viewFinder.textView(R.id.token_rise_or_fall).setText(KlineUtils.getRiseOrFallTxt(this, historyDelivery.optionType));

                int decimalPlaces = AppConfigManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(historyDelivery.symbolId + historyDelivery.quoteTokenId);
                viewFinder.textView(R.id.price_title1).setText(getString(R.string.string_trade_target_name));
                viewFinder.textView(R.id.price1).setText(historyDelivery.symbolName);
                // Delivery cards show the settlement price where position cards show the latest
                // price.
                viewFinder.textView(R.id.price_title2).setText(getString(R.string.string_option_delivery_price_order));
                viewFinder.textView(R.id.price2).setText(historyDelivery.settlementPrice + " " + historyDelivery.quoteTokenName);
                viewFinder.textView(R.id.price_title3).setText(getString(R.string.string_option_hold_price).replace(":",""));
                // The average price is shown as received, without the rounding applied to
                // positions.
                viewFinder.textView(R.id.price3).setText(historyDelivery.averagePrice  + " " + historyDelivery.quoteTokenName);
            }

            shareViews.add(item);
            //设置展示的二维码
            setShareConfig(shareConfig);
        }
        // setClipChildren(false) and the page margin let the neighbouring card, scaled by
        // ScalePageTransformer, show beside the current one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(PixelUtils.dp2px(16));
        viewPager.setClipChildren(false);
        // The adapter is created once; on later calls it receives the same shareViews list through
        // setData.
        if (shareProfitVPAdater == null) {
            shareProfitVPAdater = new ShareVPAdater(shareViews);
            viewPager.setAdapter(shareProfitVPAdater);
        } else {
            shareProfitVPAdater.setData(shareViews);
        }
        viewPager.setPageTransformer(true, new ScalePageTransformer());
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.cancel).setOnClickListener(this);
        viewFinder.find(R.id.shareWx).setOnClickListener(this);
        viewFinder.find(R.id.shareWxFriends).setOnClickListener(this);
        viewFinder.find(R.id.shareSaveImg).setOnClickListener(this);
        viewFinder.find(R.id.btnMore).setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps shareView on the visible page so that a capture shares what the user sees.
                // If the adapter returns null, the previous card stays.
                List<View> dataList = shareProfitVPAdater.getDataList();
                if (dataList != null) {
                    shareView = dataList.get(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void showShareInfo(InviteResponse inviteInfo) {
        // Only a non-empty share URL triggers a redraw, and only after a config has been applied.
        // Otherwise the stored URL is used the next time setShareConfig runs.
        if (inviteInfo != null) {
            shareUrl = inviteInfo.getShareUrl();
            if (!TextUtils.isEmpty(shareUrl)) {
                if (currentShareConfig != null) {
                    setShareConfig(currentShareConfig);
                }
            }
        }
    }

    @Override
    public void setShareConfig(ShareConfigBean shareConfig) {
        currentShareConfig = shareConfig;
        for (View item : shareViews) {
            ViewFinder itemView = new ViewFinder(item);
            ImageView logo = itemView.imageView(R.id.logo);
            TextView name = itemView.textView(R.id.name);
            TextView desp = itemView.textView(R.id.desp);
            if (shareConfig == null || TextUtils.isEmpty(shareConfig.getOpenUrl())) {
                itemView.find(R.id.qrcode_area).setVisibility(View.GONE);
                continue;
            }
            name.setText(shareConfig.getTitle());
            desp.setText(shareConfig.getDescription());
            String logoUrl = shareConfig.getLogoUrl();
            String openUrl = shareConfig.getOpenUrl();
            ImageView qrcode = itemView.imageView(R.id.qrcode);
            CImageLoader.getInstance().load(logo, logoUrl);
            // The invite link takes precedence over the configured open URL whenever it is
            // non-empty.
            openUrl = TextUtils.isEmpty(shareUrl) ? openUrl : shareUrl;
            if (!TextUtils.isEmpty(openUrl)) {

                itemView.find(R.id.qrcode_area).setVisibility(View.VISIBLE);
                // Encodes a 50dp QR code in the skin's dark and white colours, with the launcher
                // icon drawn into it.
                Bitmap qrcodeBitmap = QRCodeEncoder.syncEncodeQRCode(openUrl, PixelUtils.dp2px(50), SkinColorUtil.getDefaultDark(this),
                        SkinColorUtil.getDefaultWhite(this),
                        BitmapUtils.getBitmapByres(this, R.mipmap.ic_launcher));
                qrcode.setImageBitmap(qrcodeBitmap);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns null after re-asking for storage access when either permission is missing. Otherwise
     * it draws shareView into a bitmap the size of the screen.
     */
    private Bitmap getShareScreenBitmap() {
        String[] perList = {Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perList)) {
            EasyPermissions.requestPermissions(this, getString(R.string.file_read_write_permission_hint),
                    WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, perList);
            return null;
        }
        return BitmapUtils.createBitmap(shareView, 0, 0, PixelUtils.getScreenWidth(), PixelUtils.getScreenHeight());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.shareWx:
                Bitmap shareWxBitmap = getShareScreenBitmap();
                // The bitmap is passed on even when it is null, and the screen closes right after.
                ShareUtils.share(SHARE_MEDIA.WEIXIN, shareWxBitmap);
                finish();
                break;
            case R.id.shareWxFriends:
                Bitmap shareWxfdBitmap = getShareScreenBitmap();
                ShareUtils.share(SHARE_MEDIA.WEIXIN_CIRCLE, shareWxfdBitmap);
                finish();
                break;
            case R.id.shareSaveImg:
                Bitmap shareSaveBitmap = getShareScreenBitmap();
                if (shareSaveBitmap != null) {
                    BitmapUtils.saveImage(this, "share_" + System.currentTimeMillis(), shareSaveBitmap);
                    ToastUtils.showShort(getString(R.string.string_save_success));
                    finish();
                }
                // Without an image, storage access is being asked for; the screen stays so the
                // user can tap again once it is granted.
                break;
            case R.id.btnMore:
                Bitmap shareMoreBitmap = getShareScreenBitmap();
                if (shareMoreBitmap != null) {
                    String moreFileName = "share_" + System.currentTimeMillis();
                    // The image is saved first because the system share sheet takes a content Uri,
                    // not a bitmap.
                    Uri shareMoreUri = BitmapUtils.saveImage(this, moreFileName, shareMoreBitmap);
                    SystemShareUtils.share(this, "", shareMoreUri);
                    finish();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        DialogUtils.showDialogOneBtn(this, getString(R.string.string_reminder), getString(R.string.file_read_write_permission_hint), getString(R.string.string_i_know),
                false, new DialogUtils.OnButtonEventListener() {
                    @Override
                    public void onConfirm() {
                        ToastUtils.showShort(getString(R.string.string_share_failed));
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.showShort(getString(R.string.string_share_failed));
                        finish();
                    }
                });

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A grant for the storage request changes nothing on screen; the user taps a share button
        // again to capture.
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE:

                break;
            default:
                // Grants under any other request code are treated as a failure and end the
                // activity.
                Toast.makeText(this, "request permission fail!", Toast.LENGTH_SHORT).show();
                finish();
        }
    }
}
