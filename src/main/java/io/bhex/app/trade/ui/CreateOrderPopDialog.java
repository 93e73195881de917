/*
 * ShowDialog must run first. It looks up the symbol and builds the view, filling coinPair, the
 * digit counts, available and the input views that every later step reads. A tap on the order
 * button starts a chain: submit validates the input, askAgreement gets the agreement, showTip
 * shows the risk tip, and createOrder sends the order. Each step calls the next only when it
 * passes, and the chain ends in one limit order request. The order side comes from the sign of the
 * held position. The observer brackets the request with loading and hiding.
 */
package io.bhex.app.trade.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

import io.bhex.app.R;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.view.PriceEditView;
import io.bhex.app.view.StepView;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.enums.ORDER_ENTRUST_TYPE;
import io.bhex.sdk.enums.ORDER_SIDE;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;
import io.bhex.sdk.trade.bean.OrderBean;

/**
 * Bottom sheet that closes an option position with a limit order on the opposite side. The price
 * starts at the option's latest price and steps by the symbol's price step; the amount is typed
 * or picked on the StepView as a share of the available position. Before the order the option
 * agreement is asked (until the user accepts it) and the risk tip is shown (at most once a day
 * once the user ticks it).
 */
public class CreateOrderPopDialog {

    /**
     * Lets the host show progress while the order request runs; createOrder calls showLoading from
     * onBefore and hideLoading from onFinish.
     */
    public interface OnLoadingObserver {
        void showLoading();

        void hideLoading();
    }

    private final Context mContext;
    private final OptionHoldOrderResponse.OptionHoldOrderBean mHoldOrderBean;
    private final OnLoadingObserver mObserver;
    private Dialog mDialog;
    private CoinPairBean coinPair;
    private PriceEditView priceView;
    private EditText amountEt;
    /**
     * The closable amount, without the minus sign and formatted to amountDigit decimals. It is the
     * amount preset in the input, the base of the step view's share, and the upper bound checked
     * in submit.
     */
    private String available;
    /**
     * Decimal counts that initView derives from the symbol's price and base precision strings.
     */
    private int priceDigit;
    private int amountDigit;

    public CreateOrderPopDialog(Context context, OptionHoldOrderResponse.OptionHoldOrderBean holdOrderBean, OnLoadingObserver observer) {
        mContext = context;
        mHoldOrderBean = holdOrderBean;
        mObserver = observer;
    }

    /** Without the symbol in the app config nothing can be checked, so only a toast shows. */
    public void ShowDialog() {
        // Every later step reads coinPair for precision, minimum quantity, exchange and symbol id.
        coinPair = AppConfigManager.GetInstance().getSymbolInfoById(mHoldOrderBean.symbolId);
        if (coinPair == null) {
            ToastUtils.showShort(mContext, mContext.getString(R.string.string_data_exception));
            return;
        }
        mDialog = new Dialog(mContext, R.style.dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_option_close_layout, null);
        mDialog.setContentView(view);
        // Placed at the bottom of the screen, full width, with a height that wraps its content.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    private boolean isLong() {
        // A position string starting with "-" is short, e.g. "-3". Anything else, including "0" or
        // "", counts as long.
        return !mHoldOrderBean.position.startsWith("-");
    }

    private void initView(View view) {
        priceDigit = NumberUtils.calNumerCount(mContext, coinPair.getMinPricePrecision());
        amountDigit = NumberUtils.calNumerCount(mContext, coinPair.getBasePrecision());
        // abs() drops the minus sign of a short position, so available is never negative.
        available = NumberUtils.roundFormatDown(new BigDecimal(mHoldOrderBean.availPosition).abs().toPlainString(), amountDigit);

        TextView side = view.findViewById(R.id.order_buy_type);
        // The label and its colour follow the held side. The order button below takes the colour
        // of the opposite side, the side that closes the position.
        side.setText(KlineUtils.getOptionBuyOrSellTxt(mContext, isLong()));
        side.setTextColor(KlineUtils.getBuyOrSellColor(mContext, isLong()));
        ((TextView) view.findViewById(R.id.order_coin_name)).setText(mHoldOrderBean.symbolName);
        ((TextView) view.findViewById(R.id.can_close_quantity)).setText(
                mContext.getString(R.string.string_option_can_close, available) + mContext.getString(R.string.string_option_unit));
        view.findViewById(R.id.order_close).setOnClickListener(v -> mDialog.dismiss());

        priceView = view.findViewById(R.id.price_edit);
        priceView.setHintText(mContext.getString(R.string.string_prompt_input_price));
        priceView.setPrice(mHoldOrderBean.price);
        priceView.setPriceViewListener(new PriceSteps());

        amountEt = view.findViewById(R.id.edit_amount);
        amountEt.setText(available);
        StepView stepView = view.findViewById(R.id.step_view);
        // Starts at full, matching the amount preset to all of available.
        stepView.setStepProgress(1);
        // Each progress change overwrites whatever amount was typed. For example, a progress of
        // 0.5 with available "10" gives 5, formatted to amountDigit decimals.
        stepView.setOnProgressListener(progress -> amountEt.setText(NumberUtils.roundFormatDown(
                new BigDecimal(available).multiply(BigDecimal.valueOf(progress)).toPlainString(), amountDigit)));

        TextView button = view.findViewById(R.id.btn_create_order);
        button.setBackgroundColor(KlineUtils.getBuyOrSellColor(mContext, !isLong()));
        button.setOnClickListener(v -> submit());
    }

    private void submit() {
        String price = priceView.getPrice();
        String amount = amountEt.getText().toString().trim();
        // Checks run in this order: price above zero, amount above zero, amount not above
        // available, and amount not below the symbol's minimum quantity. The first check that
        // fails shows its toast and stops the chain.
        if (NumberUtils.sub(price, "0") <= 0) {
            ToastUtils.showShort(mContext, mContext.getString(R.string.string_prompt_input_price));
        } else if (NumberUtils.sub(amount, "0") <= 0) {
            ToastUtils.showShort(mContext, mContext.getString(R.string.string_prompt_input_amount));
        } else if (NumberUtils.sub(amount, available) > 0) {
            ToastUtils.showShort(mContext, mContext.getString(R.string.string_option_over_amount));
        } else if (!TextUtils.isEmpty(coinPair.getMinTradeQuantity()) && NumberUtils.sub(amount, coinPair.getMinTradeQuantity()) < 0) {
            ToastUtils.showShort(mContext, mContext.getString(R.string.string_min_trade_quantity, coinPair.getMinTradeQuantity())
                    + mContext.getString(R.string.string_option_unit));
        } else {
            askAgreement(price, amount);
        }
    }

    /** The agreement is kept per user once accepted with its box ticked. */
    private void askAgreement(final String price, final String amount) {
        // The key joins a fixed prefix with the user id, so each account on the device answers
        // once. Any non-empty stored value counts as accepted.
        final String key = "optionOpened" + UserManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(SPEx.get(key, ""))) {
            showTip(price, amount);
            return;
        }
        final OpenOptionDialog dialog = new OpenOptionDialog(mContext);
        dialog.setNegativeButton(R.string.string_cancel, v -> dialog.dismiss());
        dialog.setPositiveButton(R.string.string_sure, v -> {
            // Confirming with the box unticked keeps the dialog open and only shows a toast;
            // nothing is stored.
            if (!dialog.getOpenChecked()) {
                ToastUtils.showShort(mContext, mContext.getString(R.string.string_option_agree_tips));
                return;
            }
            // Stored before the order flow goes on, so the next order skips straight to the tip.
            SPEx.set(key, "1");
            dialog.dismiss();
            showTip(price, amount);
        });
        dialog.show();
    }

    private void showTip(final String price, final String amount) {
        // When the tip is not due, the order is sent at once.
        if (!OptionCreateOrderTipDialog.getOptionTipSPShow()) {
            createOrder(price, amount);
            return;
        }
        final OptionCreateOrderTipDialog tip = new OptionCreateOrderTipDialog(mContext);
        tip.setShowText(mContext.getString(R.string.string_option_create_tip));
        tip.setPositiveButton(v -> {
            // The tick is saved before the order is sent, whichever way it is set.
            OptionCreateOrderTipDialog.setOptionTipSP(tip.getTipChecked());
            tip.dismiss();
            createOrder(price, amount);
        });
        tip.show();
    }

    private void createOrder(String price, String amount) {
        // Closing reverses the position: a long one is sold and a short one is bought back.
        String side = (isLong() ? ORDER_SIDE.SELL : ORDER_SIDE.BUY).getOrderSide();
        // The second argument is the current time in milliseconds as a string, so each tap sends a
        // new value.
        OptionApi.createOrder(coinPair.getExchangeId(), String.valueOf(System.currentTimeMillis()), coinPair.getSymbolId(),
                side, ORDER_ENTRUST_TYPE.LIMIT.getEntrustType(), price, amount, new SimpleResponseListener<OrderBean>() {
                    @Override
                    public void onBefore() {
                        mObserver.showLoading();
                    }

                    @Override
                    public void onFinish() {
                        mObserver.hideLoading();
                    }

                    @Override
                    public void onSuccess(OrderBean response) {
                        // Only a successful response closes the sheet. Otherwise the sheet stays
                        // open with its input for another try.
                        if (CodeUtils.isSuccess(response, true)) {
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_create_order_success));
                            mDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A network error keeps the sheet open and shows a failure toast.
                        ToastUtils.showShort(mContext, mContext.getString(R.string.string_create_order_failed));
                    }
                });
    }

    /** The price buttons step the price by the symbol's price step; a press counts as one step. */
    private class PriceSteps implements PriceEditView.PriceViewListener {
        private void step(int sign) {
            // The shown price is first formatted to priceDigit decimals, then one price step is
            // added or subtracted. For example, with step "0.01", "1.25" becomes "1.26" on plus
            // and "1.24" on minus.
            BigDecimal next = new BigDecimal(NumberUtils.roundFormatDown(priceView.getPrice(), priceDigit))
                    .add(new BigDecimal(coinPair.getMinPricePrecision()).multiply(BigDecimal.valueOf(sign)));
            // A step that would go below zero sets zero, formatted to priceDigit decimals, so the
            // price never turns negative.
            priceView.setPrice(next.signum() < 0 ? NumberUtils.roundFormatDown("0", priceDigit) : next.toPlainString());
        }

        @Override
        public void onPressPlusStart() {
            step(1);
        }

        @Override
        public void onPressMinusSignStart() {
            step(-1);
        }

        /**
         * Only the start of a press moves the price; taps, press ends and text edits do nothing
         * here.
         */
        @Override
        public void onClickPlus() {
        }

        @Override
        public void onClickMinusSign() {
        }

        @Override
        public void onPressPlusEnd() {
        }

        @Override
        public void onPressMinusSignEnd() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
