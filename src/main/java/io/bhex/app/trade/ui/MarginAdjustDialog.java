/*
 * Shows a bottom-sheet dialog for adding margin to or removing margin from one open futures
 * position. ShowDialog inflates the sheet and calls initView. initView looks up the symbol, wires
 * a two-tab mode switch, the amount field and the confirm and close buttons, then starts two
 * requests: one for the available margin that caps an increase, and one for the risk-limit entry
 * that the liquidation-price estimate needs. The mode, both caps and the risk limit live in fields
 * shared by the text watcher, the tab listener and the network callbacks, so the estimate stays
 * blank until the risk limit arrives. Confirming sends the amount as an increase or a decrease and
 * reports success through the dialog observer.
 */
package io.bhex.app.trade.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import io.bhex.app.R;
import io.bhex.app.utils.FuturesCalculationFormula;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.SkinColorUtil;
import io.bhex.app.view.PointLengthFilter;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.FuturensBaseToken;
import io.bhex.sdk.quote.bean.RiskLimitBean;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.FuturesAssetListResponse;
import io.bhex.sdk.trade.bean.FuturesCreateOrderConfig;
import io.bhex.sdk.trade.bean.FuturesCreateOrderConfigResponse;
import io.bhex.sdk.trade.futures.FuturesApi;
import io.bhex.sdk.trade.futures.bean.FuturesPositionOrder;

import java.util.List;

/*
 * 增减保证金弹款
 *
 */

public class MarginAdjustDialog {

    /**
     * Created anew on each ShowDialog call; it is dismissed by the close button or by a successful
     * submit.
     */
    private Dialog bottomDialog;
    private Context mContext;

    private TextView marginLimitTv;
    private TextView inputMarginUnitTv;
    private EditText inputView;
    private TextView forceClosePriceTv;

    private FuturesPositionOrder mHoldOrderBean;

    private int digitBase;
    private int digitAmount;
    /**
     * Decimal places allowed for margin amounts, taken from the futures token's margin precision;
     * stays 0 when the symbol has no futures token data. It drives both the input filter and the
     * rounding of the increase cap.
     */
    private int digitMargin;

    /**
     * True means the increase tab (position 0) is active; the initial true matches the tab
     * selected during setup.
     */
    private boolean isIncreaseMargin = true;

    private SegmentTabLayout marginTab;

    private TextView maxIncreseMarginTitle;
    private TextView increseMarginTitle;

    /**
     * Upper bounds for the input in each mode, as decimal strings. maxIncreaseAsset stays empty
     * until the asset request succeeds; maxReduceMargin is set from the position in initView.
     */
    private String maxIncreaseAsset = "";
    private String maxReduceMargin = "";

    /**
     * Risk-limit entry for the position's opening side, filled asynchronously by getMarginRate;
     * while it is null the liquidation price is shown blank.
     */
    private RiskLimitBean currentRiskLimitBean;
    private CoinPairBean coinPairBean;

    private View mContentView;

    /**
     * mObserver brackets the submit request with showLoading and hideLoading; mDialogObserver is
     * told when a submit succeeds.
     */
    private OnLoadingObserver mObserver;
    private final OnDialogObserver mDialogObserver;

    /**
     * Only stores its arguments; nothing is inflated until ShowDialog runs.
     */
    public MarginAdjustDialog(Context context, FuturesPositionOrder itemModel, OnLoadingObserver observer, OnDialogObserver dialogObserver) {
        mContext = context;
        mHoldOrderBean = itemModel;
        mObserver = observer;
        mDialogObserver = dialogObserver;
    }

    public void ShowDialog() {
        bottomDialog = new Dialog(mContext, R.style.BottomDialog);

        mContentView = LayoutInflater.from(mContext).inflate(R.layout.margin_adjust_content_circle, null);
        bottomDialog.setContentView(mContentView);
        // Stretches the inflated content to the full display width in pixels.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        mContentView.setLayoutParams(layoutParams);
        initView();
        // Without symbol info initView has only shown an error, so the empty sheet is not shown.
        if (coinPairBean == null) {
            return;
        }
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * Wires the views and listeners, then fires the asset and risk-limit requests. Everything runs
     * inside one try whose catch is empty, so an exception at any step silently leaves the later
     * steps undone.
     */
    private void initView() {
        try {
            marginTab = mContentView.findViewById(R.id.segmentTab);
            marginTab.setTabData(new String[]{mContext.getString(R.string.string_increase_margin), mContext.getString(R.string.string_recrease_margin)});
            marginTab.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Position 0 is increase and 1 is reduce, matching the order of the tab titles
                    // above; a switch refreshes the titles, the cap label and the estimate for the
                    // text already entered.
                    isIncreaseMargin = position == 0 ? true : false;
                    updateMarginStatus();
                    updateForceClosePrice();
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
            marginTab.setCurrentTab(0);

            if (mHoldOrderBean != null && mContentView != null) {

                coinPairBean = AppConfigManager.GetInstance().getSymbolInfoById(mHoldOrderBean.getSymbolId());

                // When called from ShowDialog the dialog is not showing yet, so this path only
                // shows the toast; ShowDialog then sees the null symbol and skips show.
                if (coinPairBean == null) {
                    ToastUtils.showShort(mContext.getResources().getString(R.string.string_data_exception));
                    if (bottomDialog.isShowing()) {
                        bottomDialog.dismiss();
                    }
                    return;
                }
                digitBase = NumberUtils.calNumerCount(mContext, coinPairBean.getBasePrecision());
                digitAmount = NumberUtils.calNumerCount(mContext, coinPairBean.getQuotePrecision());
                if (coinPairBean.baseTokenFutures != null) {
                    digitMargin = NumberUtils.calNumerCount(mContext, coinPairBean.baseTokenFutures.getMarginPrecision());
                }
                // The position's getMinMargin value serves as the cap for a decrease.
                maxReduceMargin = mHoldOrderBean.getMinMargin();


                String contractType = KlineUtils.getFuturesOrderPositionTxtByIsLong(mContext, mHoldOrderBean.getIsLong());
                int typeColor = KlineUtils.getFuturesOrderSideColorByIsLong(mContext, mHoldOrderBean.getIsLong());
                maxIncreseMarginTitle = mContentView.findViewById(R.id.title_max_increase_margin);
                increseMarginTitle = mContentView.findViewById(R.id.title_increase_margin);

                ((TextView) mContentView.findViewById(R.id.value_contract_type)).setText(contractType);
                ((TextView) mContentView.findViewById(R.id.value_contract_type)).setTextColor(typeColor);

                ((TextView) mContentView.findViewById(R.id.value_contract_name)).setText(mHoldOrderBean.getSymbolName());
                ((TextView) mContentView.findViewById(R.id.value_contract_hold)).setText(mHoldOrderBean.getTotal());
                ((TextView) mContentView.findViewById(R.id.value_hold_margin)).setText(mHoldOrderBean.getMargin() + mHoldOrderBean.getUnit());

                marginLimitTv = mContentView.findViewById(R.id.value_max_increase_margin);
                inputMarginUnitTv = mContentView.findViewById(R.id.inputMarginUnit);
                forceClosePriceTv = mContentView.findViewById(R.id.value_force_close_price);

                inputView = mContentView.findViewById(R.id.input_increase_margin);
                inputView.setHint(mContext.getString(R.string.string_input_margin_please));

                inputView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Text over the cap is replaced with the cap inside checkInputMarginRange,
                        // which fires this watcher again with the cap itself; that second pass is
                        // in range and computes the estimate. Example: cap 100, typed 150, text
                        // becomes 100, estimate computed for 100.
                        boolean isOk = checkInputMarginRange(s.toString().trim());
                        if (isOk) {
                            calForceClosePrice(s.toString().trim());
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                mContentView.findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only emptiness is checked here, because the upper bound is already
                        // enforced while typing.
                        String value = inputView.getText().toString().trim();
                        if (TextUtils.isEmpty(value)) {
                            if (isIncreaseMargin) {
                                ToastUtils.showShort(mContext, mContext.getString(R.string.string_input_please) + mContext.getString(R.string.string_increase_margin));
                            } else {
                                ToastUtils.showShort(mContext, mContext.getString(R.string.string_input_please) + mContext.getString(R.string.string_recrease_margin));
                            }
                            return;
                        }
                        adjustMargin(mHoldOrderBean.getSymbolId(), isIncreaseMargin, value, mHoldOrderBean.getIsLong());

                    }
                });
                mContentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                    }
                });


                // The filter receives digitMargin as its decimal length, so the allowed decimals
                // follow the margin precision.
                PointLengthFilter amountPointFilter = new PointLengthFilter();
                amountPointFilter.setDecimalLength(digitMargin);
                inputView.setFilters(new InputFilter[]{amountPointFilter});

                inputMarginUnitTv.setText(mHoldOrderBean.getUnit());

                // Tapping the cap label copies the current mode's cap into the field, which then
                // runs through the watcher like typed text.
                marginLimitTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //加仓取最大可加仓位，减仓取最大可减仓位
                        inputView.setText(isIncreaseMargin ? maxIncreaseAsset : maxReduceMargin);
                    }
                });
            }


            // Both requests are asynchronous; their callbacks fill maxIncreaseAsset and
            // currentRiskLimitBean later.
            getAseet(mHoldOrderBean.getUnit());
            getMarginRate(mHoldOrderBean);
        } catch (Exception ex) {

        }

    }


    /**
     * Compares the input with the current mode's cap using NumberUtils.sub. A positive difference
     * means the input is too large, so the field is overwritten with the cap and false is returned
     * to skip the estimate for the rejected text. A value equal to the cap passes.
     */
    private boolean checkInputMarginRange(String numStr) {

        if (isIncreaseMargin) {
            if (NumberUtils.sub(numStr, maxIncreaseAsset) > 0) {
                inputView.setText(maxIncreaseAsset);
                return false;
            } else {
                return true;
            }
        } else {
            if (NumberUtils.sub(numStr, maxReduceMargin) > 0) {
                inputView.setText(maxReduceMargin);
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * Called on tab switch: the same text is held to the cap of the new mode, then recomputed with
     * its sign. Text over the cap is replaced by the cap, and the watcher recomputes that.
     */
    private void updateForceClosePrice() {
        String value = inputView.getText().toString().trim();
        if (checkInputMarginRange(value)) {
            calForceClosePrice(value);
        }
    }

    /**
     * Fetches the create-order config for the position's exchange and symbol. From the first
     * config it keeps the risk-limit entry whose side equals the opening side for the position's
     * direction. The loop does not stop at a match, so with several matches the last one wins.
     * Nothing on screen is refreshed here; the next edit or tab switch uses the stored entry.
     */
    private void getMarginRate(final FuturesPositionOrder itemModel) {
        if (itemModel != null) {
            FuturesApi.getFuturesCreateOrderConfig(itemModel.getExchangeId(), itemModel.getSymbolId(), new SimpleResponseListener<FuturesCreateOrderConfigResponse>() {
                @Override
                public void onSuccess(FuturesCreateOrderConfigResponse response) {
                    super.onSuccess(response);
                    if (CodeUtils.isSuccess(response, true)) {
                        List<FuturesCreateOrderConfig> datas = response.getArray();
                        if (datas != null && datas.size() > 0) {
                            FuturesCreateOrderConfig config = datas.get(0);
                            List<RiskLimitBean> riskLimitBeans = config.getRiskLimit();
                            for (RiskLimitBean riskLimitBean : riskLimitBeans) {
                                if (riskLimitBean.getSide().equals(KlineUtils.getFuturesOpenSideByIsLong(mContext, itemModel.getIsLong()))) {
                                    currentRiskLimitBean = riskLimitBean;
                                }
                            }

                        }
                    }
                }
            });
        }
    }

    /**
     * Requests the futures asset for the given token id (the position's unit) and turns the first
     * entry's availableMargin into the increase cap. It is rounded down to digitMargin decimals,
     * so filling in the cap never asks for more than is available: 12.3456 with 2 decimals gives
     * 12.34. On error the cap is left unchanged.
     */
    private void getAseet(String assetId) {
        AssetApi.RequestFuturesTokenIdAsset(assetId, new SimpleResponseListener<FuturesAssetListResponse>() {


            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(FuturesAssetListResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    List<FuturesAssetListResponse.FuturesAssetBean> datas = response.array;
                    if (datas != null && datas.size() > 0) {
                        FuturesAssetListResponse.FuturesAssetBean assetBean = datas.get(0);
                        if (assetBean != null) {
                            maxIncreaseAsset = assetBean.availableMargin;
                            maxIncreaseAsset = NumberUtils.roundFormatDown(maxIncreaseAsset, digitMargin);
                            updateMarginAssetLimit();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }

        });
    }


    /**
     * Shows the current mode's cap followed by the unit, or a bare "0" while that cap is still
     * empty.
     */
    private void updateMarginAssetLimit() {
        if (mHoldOrderBean != null) {
            if (isIncreaseMargin) {
                marginLimitTv.setText(!TextUtils.isEmpty(maxIncreaseAsset) ? maxIncreaseAsset + " " + mHoldOrderBean.getUnit() : "0");
            } else {
                marginLimitTv.setText(!TextUtils.isEmpty(maxReduceMargin) ? maxReduceMargin + " " + mHoldOrderBean.getUnit() : "0");
            }
        }


    }

    private void adjustMargin(String symbolId, boolean isIncrease, String amount, String isLong) {
        // Sends the change as "INC" or "DEC". The loading indicator is shown in onBefore and
        // hidden in onFinish.
        FuturesApi.adjustMargin(symbolId, isIncrease ? "INC" : "DEC", amount, isLong, new SimpleResponseListener<ResultResponse>() {

            @Override
            public void onBefore() {
                super.onBefore();
                if (mObserver != null) {
                    mObserver.showLoading();
                }
            }


            @Override
            public void onFinish() {
                super.onFinish();
                if (mObserver != null) {
                    mObserver.hideLoading();
                }
            }

            @Override
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);

                // Both checks must pass for success: the sheet then closes, and the observer is
                // told so its owner can refresh. If only the envelope check passes, a failure
                // toast is shown instead.
                if (CodeUtils.isSuccess(response, true)) {
                    if (response.isSuccess()) {
                        ToastUtils.showShort(mContext.getString(R.string.string_submit_success));
                        if (bottomDialog != null && bottomDialog.isShowing()) {
                            bottomDialog.dismiss();
                        }
                        if (mDialogObserver != null) {
                            mDialogObserver.onReqHttpSuccess();
                        }
                    } else {
                        ToastUtils.showShort(mContext.getString(R.string.string_submit_failed));
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort(mContext.getString(R.string.string_submit_failed));
            }
        });
    }

    /**
     * Swaps both title texts between increase and reduce wording, then refreshes the cap label to
     * match.
     */
    private void updateMarginStatus() {
        if (isIncreaseMargin) {
            maxIncreseMarginTitle.setText(mContext.getString(R.string.string_max_increase_margin_point));
            increseMarginTitle.setText(mContext.getString(R.string.string_increase_margin_point));
        } else {
            maxIncreseMarginTitle.setText(mContext.getString(R.string.string_max_reduce_margin_point));
            increseMarginTitle.setText(mContext.getString(R.string.string_reduce_margin_point));
        }
        updateMarginAssetLimit();
    }

    /**
     * Empty input, no position or no risk limit yet clears the estimate. Otherwise the amount goes
     * to FuturesCalculationFormula with a sign: a reduction of 5 is passed as "-5", an increase of
     * 5 as "5".
     */
    private void calForceClosePrice(String value) {

        if (TextUtils.isEmpty(value) || mHoldOrderBean == null || currentRiskLimitBean == null) {
            forceClosePriceTv.setText("");
            return;
        }
        String liqPrice = FuturesCalculationFormula.calForceClosePrice(isIncreaseMargin ? value : "-" + value, mHoldOrderBean, currentRiskLimitBean);
        forceClosePriceTv.setText(liqPrice);
    }


    private void setShadow(View view) {
        ShadowDrawable.setShadowDrawable(view, PixelUtils.dp2px(2.0F), SkinColorUtil.getDark10(mContext),
                PixelUtils.dp2px(2.0F), 0, PixelUtils.dp2px(1.0F));
    }


    /**
     * Lets the owner show and hide a loading indicator during the submit request.
     */
    public interface OnLoadingObserver {
        void showLoading();

        void hideLoading();
    }

    /**
     * Callbacks for the dialog's owner; within this class only onReqHttpSuccess is invoked, after
     * a successful submit.
     */
    public interface OnDialogObserver {
        void onShow(DialogInterface dialog);

        void onDismiss(DialogInterface dialog);

        void onReqHttpSuccess();

        void onReqHttpFaile();
    }
}
