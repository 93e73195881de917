/*
 * Builds and shows a bottom sheet for closing a held futures position, with five close modes as
 * swipeable pages under a tab strip. ShowDialog inflates the sheet and calls initView. initView
 * looks up the symbol's trading rules, builds one page per mode from the same order-entry layout,
 * and wires each page's button to check the amount (and on the limit page, the price) before
 * calling createOrder. createOrder sends the request through FuturesApi and reports progress to
 * the loading observer. On an accepted reply it dismisses the sheet and notifies the dialog
 * observer. initView must run before the sheet is shown, because ShowDialog decides whether to
 * show it from the coinPairBean that initView sets.
 */
package io.bhex.app.trade.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.bhex.app.R;
import io.bhex.app.enums.PRICE_TYPE;
import io.bhex.app.skin.view.SkinTabLayout;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.utils.SkinColorUtil;
import io.bhex.app.view.PointLengthFilter;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.enums.ORDER_ENTRUST_TYPE;
import io.bhex.sdk.enums.ORDER_SIDE;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.trade.futures.FuturesApi;
import io.bhex.sdk.trade.futures.bean.FuturesOrderResponse;
import io.bhex.sdk.trade.futures.bean.FuturesPositionOrder;
import io.bhex.sdk.trade.futures.bean.OrderCreateParams;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one position: state set up in initView is read later by the button handlers,
 * the ticker callback and the order callbacks.
 */
public class FuturesCloseOrderPopDialog {

    private Context mContext;
    private View mContentView;
    /**
     * Symbol rules looked up in initView; while null, ShowDialog returns without showing the sheet
     * and no page's button reaches createOrder.
     */
    private CoinPairBean coinPairBean;
    /**
     * The position being closed; its available quantity prefills every amount field and, as an
     * absolute value, caps every close amount.
     */
    private FuturesPositionOrder mHoldOrderBean;
    /**
     * Created anew on each ShowDialog call; the close button, a failed symbol lookup while showing
     * and an accepted order all dismiss it.
     */
    private Dialog bottomDialog;
    /**
     * Last traded price taken from the ticker reply; written only by that callback.
     */
    private String lastPrice;
    /**
     * Decimal count worked out from the symbol's base precision; it sets the decimal limit of the
     * shared amount filter.
     */
    private int digitBase;
    /**
     * Decimal count worked out from the symbol's quote precision; it sets the decimal limit of the
     * limit-page price filter.
     */
    private int digitAmount;
    /**
     * Told to show and hide loading around each order request; may be null, which every use
     * checks.
     */
    private OnLoadingObserver mObserver;
    /**
     * Told only after an order reply passes CodeUtils.isSuccess; may be null, which its use
     * checks.
     */
    private final MarginAdjustDialog.OnDialogObserver mDialogObserver;

    /**
     * Only stores its arguments; no views are built until ShowDialog. With a null position
     * initView returns at once, coinPairBean stays null and ShowDialog shows nothing.
     */
    public FuturesCloseOrderPopDialog(Context mContext, FuturesPositionOrder holdOrderBean, OnLoadingObserver observer, MarginAdjustDialog.OnDialogObserver dialogObserver) {
        this.mContext = mContext;
        this.mHoldOrderBean = holdOrderBean;
        this.mObserver = observer;
        this.mDialogObserver = dialogObserver;
    }

    /**
     * Each call builds a new Dialog and inflates fresh content, so nothing typed during an earlier
     * showing carries over.
     */
    public void ShowDialog() {
        bottomDialog = new Dialog(mContext, R.style.BottomDialog);
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.futures_dialog_content_circle, null);
        bottomDialog.setContentView(mContentView);
        // Reads the layout params attached to the root by setContentView and widens them to the
        // screen width in pixels, so the sheet spans the full display.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
        params.width = mContext.getResources().getDisplayMetrics().widthPixels;
        mContentView.setLayoutParams(params);

        initView();
        // Without symbol info initView has only shown an error, so the empty sheet is not shown.
        if (coinPairBean == null) {
            return;
        }

        // Window settings are applied only after initView has found the symbol: the sheet sits at
        // the bottom, uses its slide animation style and closes on an outside tap.
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * Fills the header, looks up the symbol, prepares the input filters, builds the five pages,
     * then attaches them to the pager and tab strip. All of it runs inside one try block, so an
     * exception at any step ends setup quietly at that point with the later steps left undone.
     */
    private void initView() {
        try {
            // Without the position or the inflated content there is nothing to fill, and
            // coinPairBean stays null.
            if (null == mHoldOrderBean || null == mContentView) {
                return;
            }
            String priceUnit = KlineUtils.getFuturesPriceUnit(mHoldOrderBean.getSymbolId());
            String orderPosition = KlineUtils.getFuturesOrderPositionTxtByIsLong(mContext, mHoldOrderBean.getIsLong());
            // Leverage suffix added to the side label; for example a leverage of "10" gives
            // "·10X".
            String xNum = "·" + mHoldOrderBean.getLeverage() + "X";

            // The header uses the held side's color, while each submit button uses the opposite
            // side's color, matching the closing order's side chosen later.
            int orderSideColor = KlineUtils.getFuturesOrderSideColorByIsLong(mContext, mHoldOrderBean.getIsLong());
            int oppositeSideColor = KlineUtils.getFuturesOrderOppositeSideColorByIsLong(mContext, mHoldOrderBean.getIsLong());

            ((TextView) mContentView.findViewById(R.id.order_buy_type)).setText(orderPosition + xNum);
            ((TextView) mContentView.findViewById(R.id.order_buy_type)).setTextColor(orderSideColor);
            ((TextView) mContentView.findViewById(R.id.order_coin_name)).setText(mHoldOrderBean.getSymbolName());

            // Closes the sheet without placing any order.
            mContentView.findViewById(R.id.order_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                }
            });

            final ViewPager viewPager = mContentView.findViewById(R.id.createOrderVp);
            SkinTabLayout tab = mContentView.findViewById(R.id.tabText);
            boolean nightMode = CommonUtil.isBlackMode();
            // Unselected tab text is dark, or its night variant in black mode; the selected tab is
            // blue.
            tab.setTabTextColors(mContext.getResources().getColor(nightMode ? R.color.dark_night : R.color.dark), mContext.getResources().getColor(R.color.blue));
            // Every later step needs these rules: precision for the filters, exchange id for the
            // ticker request and minimums for the button checks.
            coinPairBean = AppConfigManager.GetInstance().getSymbolInfoById(mHoldOrderBean.getSymbolId());
            if (null == coinPairBean) {
                ToastUtils.showShort(mContext.getResources().getString(R.string.string_data_exception));
                // When reached from ShowDialog the sheet has not been shown yet, so only the toast
                // appears and ShowDialog then returns early.
                if (bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
                return;
            }
            String exchangeId = coinPairBean.getExchangeId();
            // Two filters are made once and shared: the price filter by the limit page only, the
            // amount filter by the amount fields of all five pages.
            final PointLengthFilter priceLengthFilter = new PointLengthFilter();
            final PointLengthFilter amountLengthFilter = new PointLengthFilter();

            // Both counts come from the precision strings through NumberUtils.calNumerCount.
            digitBase = NumberUtils.calNumerCount(mContext, coinPairBean.getBasePrecision());
            digitAmount = NumberUtils.calNumerCount(mContext, coinPairBean.getQuotePrecision());

            // The price field gets the quote-side decimal count and the amount fields get the
            // base-side count.
            priceLengthFilter.setDecimalLength(digitAmount);
            amountLengthFilter.setDecimalLength(digitBase);

            // The order pages are added here fixes the page order: index 0 limit, 1 market, 2
            // rival, 3 queue, 4 over. The tab titles set by index below rely on this order.
            final List<View> mViewList = new ArrayList<>();
            //限价平仓
            final View limitedView = LayoutInflater.from(mContext).inflate(R.layout.item_create_order_layout, null);
            setShadow(limitedView.findViewById(R.id.edit_price_rela));
            setShadow(limitedView.findViewById(R.id.edit_amount_rela));
            ((TextView) limitedView.findViewById(R.id.edit_price_unit)).setText(priceUnit);

            final TextView amountLEd = limitedView.findViewById(R.id.edit_amount);
            // Prefills the whole available quantity as a positive double; for example an available
            // of "-2" becomes 2.0 and is shown as "2.0".
            String amount = String.valueOf(Math.abs(Double.valueOf(mHoldOrderBean.getAvailable())));
            amountLEd.setText(amount);//设置输入数量
            amountLEd.setFilters(new InputFilter[]{amountLengthFilter});
            final TextView priceLEd = limitedView.findViewById(R.id.edit_price);
            priceLEd.setFilters(new InputFilter[]{priceLengthFilter});//限制价格小数位数(最小价格单位)

            // Shows the available string as given, sign included, unlike the amount field above,
            // which holds its absolute value.
            setCanCloseTxt(limitedView, mHoldOrderBean.getAvailable());

            ((TextView) limitedView.findViewById(R.id.btn_create_order)).setBackgroundColor(oppositeSideColor);
            ((TextView) limitedView.findViewById((R.id.btn_create_order))).setText(R.string.string_option_limited_close);
            // Checks run in this order: price present and above zero, amount present and above
            // zero, amount not above the absolute available quantity, then the symbol's minimums.
            // The first failure shows a toast and stops, so at most one message appears per tap.
            limitedView.findViewById(R.id.btn_create_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String price = priceLEd.getText().toString().trim();
                    if (TextUtils.isEmpty(price)) {
                        ToastUtils.showShort(mContext, mContext.getString(R.string.string_prompt_input_price));
                        return;
                    } else {
                        if (Double.valueOf(price) <= 0) {
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_prompt_input_price));
                            return;
                        }
                    }
                    String amount = amountLEd.getText().toString().trim();
                    if (TextUtils.isEmpty(amount)) {
                        ToastUtils.showShort(mContext, mContext.getString(R.string.string_prompt_input_amount));
                        return;
                    } else {
                        if (Double.valueOf(amount) <= 0) {
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_prompt_input_amount));
                            return;
                        }
                        // For example, with an available of "-5" the cap is 5: an amount of "6"
                        // gets the over-amount toast, while "5" passes.
                        if (Double.valueOf(amount) > Math.abs(Double.valueOf(mHoldOrderBean.getAvailable()))) {
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_option_over_amount));
                            return;
                        }
                    }
                    if (coinPairBean != null) {
                        String minQuantity = coinPairBean.getMinTradeQuantity();
                        coinPairBean.getMinTradeAmount();
                        String minPrice = coinPairBean.getMinPricePrecision();
                        // A set minimum price rejects the order when NumberUtils.sub(price,
                        // minPrice) comes out negative; the toast names the minimum and the quote
                        // token.
                        if (!TextUtils.isEmpty(minPrice) && NumberUtils.sub(price, minPrice) < 0) {//判断最小价格
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_min_trade_price, minPrice) + coinPairBean.getQuoteTokenName());
                            return;
                        }

                        // Same rule for quantity against the symbol's minimum trade quantity; an
                        // empty minimum skips the check.
                        if (!TextUtils.isEmpty(minQuantity) && NumberUtils.sub(amount, minQuantity) < 0) {//判断最小交易数量
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_min_trade_quantity, minQuantity) + mContext.getString(R.string.string_option_unit));
                            return;
                        }
                        // The client order id is the current time in milliseconds as decimal text,
                        // so each tap sends a new id.
                        String time = System.currentTimeMillis() + "";
                        String positionSide;
                        // A position whose isLong is "1" closes with SELL_CLOSE; any other value
                        // closes with BUY_CLOSE.
                        if (mHoldOrderBean.getIsLong().equals("1")) {
                            positionSide = ORDER_SIDE.SELL_CLOSE.getOrderSide();
                        } else {
                            positionSide = ORDER_SIDE.BUY_CLOSE.getOrderSide();
                        }
                        // The limit page sends the typed price with the INPUT price type; trigger
                        // price and leverage go out as empty strings.
                        createOrder(coinPairBean.getExchangeId(), time, coinPairBean.getSymbolId(), positionSide, ORDER_ENTRUST_TYPE.LIMIT.getEntrustType(), price,
                                PRICE_TYPE.INPUT.getPriceType(), "", amount, "");
                    }
                }
            });
            mViewList.add(limitedView);

            // The ticker reply arrives asynchronously and writes the last price into the limit
            // price field, unless the user has already typed a price there. When several entries
            // match the symbol, the last one wins.
            QuoteApi.RequestTicker(exchangeId, mHoldOrderBean.getSymbolId(), new SimpleResponseListener<TickerListBean>() {
                @Override
                public void onSuccess(TickerListBean response) {
                    // A reply with no data list leaves the price field as it was.
                    List<TickerBean> datas = response.getData();
                    if (datas != null) {
                        // Whether the user has typed is read once, before the loop, so if several
                        // entries match, a later one still overwrites the price written by an
                        // earlier one.
                        boolean typed = !TextUtils.isEmpty(priceLEd.getText());
                        for (TickerBean data : datas) {
                            String s = data.getS();
                            if (!TextUtils.isEmpty(s) && s.equals(mHoldOrderBean.getSymbolId())) {
                                lastPrice = data.getC();
                                if (!typed) {
                                    priceLEd.setText(lastPrice);
                                }
                            }
                        }
                    }
                }
            });

            //市价平仓
            final View marketView = LayoutInflater.from(mContext).inflate(R.layout.item_create_order_layout, null);
            // The market page reuses the same layout as the limit page and then changes it: the
            // price input box is hidden and the fixed price label is shown in its place.
            setCanCloseTxt(marketView, mHoldOrderBean.getAvailable());
            ((TextView) marketView.findViewById(R.id.edit_price_unit)).setText(mHoldOrderBean.getUnit());
            // The market page keeps the layout's own label text, while the rival, queue and over
            // pages set their own label text.
            marketView.findViewById(R.id.edit_price_rela).setVisibility(View.GONE);
            marketView.findViewById(R.id.priceMarket).setVisibility(View.VISIBLE);
            setShadow(marketView.findViewById(R.id.priceMarket));
            setShadow(marketView.findViewById(R.id.edit_amount_rela));

            final TextView amountMarketTV = marketView.findViewById(R.id.edit_amount);
            amountMarketTV.setText(String.valueOf(Math.abs(Double.valueOf(mHoldOrderBean.getAvailable()))));
            amountMarketTV.setFilters(new InputFilter[]{amountLengthFilter});

            ((TextView) marketView.findViewById(R.id.btn_create_order)).setBackgroundColor(oppositeSideColor);
            ((TextView) marketView.findViewById(R.id.btn_create_order)).setText(R.string.string_option_market_close);
            // Same amount and minimum-quantity checks as the limit page but with no price checks,
            // since this page has no price input.
            marketView.findViewById(R.id.btn_create_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String amount = amountMarketTV.getText().toString().trim();
                    if (TextUtils.isEmpty(amount)) {
                        ToastUtils.showShort(mContext, mContext.getString(R.string.string_prompt_input_amount));
                        return;
                    } else {
                        if (Double.valueOf(amount) <= 0) {
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_prompt_input_amount));
                            return;
                        }
                        if (Double.valueOf(amount) > Math.abs(Double.valueOf(mHoldOrderBean.getAvailable()))) {
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_option_over_amount));
                            return;
                        }
                    }
                    if (coinPairBean != null) {
                        String minQuantity = coinPairBean.getMinTradeQuantity();
                        if (!TextUtils.isEmpty(minQuantity) && NumberUtils.sub(amount, minQuantity) < 0) {//判断最小交易数量
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_min_trade_quantity, minQuantity) + mContext.getString(R.string.string_option_unit));
                            return;
                        }
                        String time = System.currentTimeMillis() + "";
                        String positionSide;
                        if (mHoldOrderBean.getIsLong().equals("1")) {
                            positionSide = ORDER_SIDE.SELL_CLOSE.getOrderSide();
                        } else {
                            positionSide = ORDER_SIDE.BUY_CLOSE.getOrderSide();
                        }
                        // Sends entrust type LIMIT with an empty price; only the MARKET_PRICE
                        // price type separates this request from the other fixed-price pages.
                        createOrder(coinPairBean.getExchangeId(), time, coinPairBean.getSymbolId(), positionSide, ORDER_ENTRUST_TYPE.LIMIT.getEntrustType(), "",
                                PRICE_TYPE.MARKET_PRICE.getPriceType(), "", amount, "");
                    }
                }
            });
            mViewList.add(marketView);

            //对手价平仓
            final View rivalView = LayoutInflater.from(mContext).inflate(R.layout.item_create_order_layout, null);
            setCanCloseTxt(rivalView, mHoldOrderBean.getAvailable());
            ((TextView) rivalView.findViewById(R.id.edit_price_unit)).setText(mHoldOrderBean.getUnit());
            // Built like the market page, except the label shows the rival-price text.
            rivalView.findViewById(R.id.edit_price_rela).setVisibility(View.GONE);
            rivalView.findViewById(R.id.priceMarket).setVisibility(View.VISIBLE);
            TextView rivalPriceMarketView = rivalView.findViewById(R.id.priceMarket);
            rivalPriceMarketView.setText(mContext.getString(R.string.string_rival_price));
            setShadow(rivalPriceMarketView);
            setShadow(rivalView.findViewById(R.id.edit_amount_rela));

            final TextView amountRivalTV = rivalView.findViewById(R.id.edit_amount);
            amountRivalTV.setText(String.valueOf(Math.abs(Double.valueOf(mHoldOrderBean.getAvailable()))));
            amountRivalTV.setFilters(new InputFilter[]{amountLengthFilter});

            ((TextView) rivalView.findViewById(R.id.btn_create_order)).setBackgroundColor(oppositeSideColor);
            ((TextView) rivalView.findViewById(R.id.btn_create_order)).setText(mContext.getString(R.string.string_rival_price)
                    + mContext.getString(R.string.string_contract_close));
            // Same amount checks as the market page; only the price type sent differs.
            rivalView.findViewById(R.id.btn_create_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String amount = amountRivalTV.getText().toString().trim();
                    if (TextUtils.isEmpty(amount)) {
                        ToastUtils.showShort(mContext, mContext.getString(R.string.string_prompt_input_amount));
                        return;
                    } else {
                        if (Double.valueOf(amount) <= 0) {
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_prompt_input_amount));
                            return;
                        }
                        if (Double.valueOf(amount) > Math.abs(Double.valueOf(mHoldOrderBean.getAvailable()))) {
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_option_over_amount));
                            return;
                        }
                    }
                    if (coinPairBean != null) {
                        String minQuantity = coinPairBean.getMinTradeQuantity();
                        if (!TextUtils.isEmpty(minQuantity) && NumberUtils.sub(amount, minQuantity) < 0) {//判断最小交易数量
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_min_trade_quantity, minQuantity) + mContext.getString(R.string.string_option_unit));
                            return;
                        }
                        String time = System.currentTimeMillis() + "";
                        String positionSide;
                        if (mHoldOrderBean.getIsLong().equals("1")) {
                            positionSide = ORDER_SIDE.SELL_CLOSE.getOrderSide();
                        } else {
                            positionSide = ORDER_SIDE.BUY_CLOSE.getOrderSide();
                        }
                        // Sends the OPPONENT price type with an empty price.
                        createOrder(coinPairBean.getExchangeId(), time, coinPairBean.getSymbolId(), positionSide, ORDER_ENTRUST_TYPE.LIMIT.getEntrustType(), "",
                                PRICE_TYPE.OPPONENT.getPriceType(), "", amount, "");
                    }
                }
            });
            mViewList.add(rivalView);

            //排队平仓
            final View queueView = LayoutInflater.from(mContext).inflate(R.layout.item_create_order_layout, null);
            setCanCloseTxt(queueView, mHoldOrderBean.getAvailable());
            ((TextView) queueView.findViewById(R.id.edit_price_unit)).setText(mHoldOrderBean.getUnit());
            // Built like the rival page, with the queuing-price text in the label and on the
            // button.
            queueView.findViewById(R.id.edit_price_rela).setVisibility(View.GONE);
            queueView.findViewById(R.id.priceMarket).setVisibility(View.VISIBLE);
            TextView queuePriceMarketView = queueView.findViewById(R.id.priceMarket);
            queuePriceMarketView.setText(mContext.getString(R.string.string_queuing_price));
            setShadow(queuePriceMarketView);
            setShadow(queueView.findViewById(R.id.edit_amount_rela));

            final TextView amountQueueTV = queueView.findViewById(R.id.edit_amount);
            amountQueueTV.setText(String.valueOf(Math.abs(Double.valueOf(mHoldOrderBean.getAvailable()))));
            amountQueueTV.setFilters(new InputFilter[]{amountLengthFilter});

            ((TextView) queueView.findViewById(R.id.btn_create_order)).setBackgroundColor(oppositeSideColor);
            ((TextView) queueView.findViewById(R.id.btn_create_order)).setText(mContext.getString(R.string.string_queuing_price)
                    + mContext.getString(R.string.string_contract_close));
            // Same amount checks as the market page; only the price type sent differs.
            queueView.findViewById(R.id.btn_create_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String amount = amountQueueTV.getText().toString().trim();
                    if (TextUtils.isEmpty(amount)) {
                        ToastUtils.showShort(mContext, mContext.getString(R.string.string_prompt_input_amount));
                        return;
                    } else {
                        if (Double.valueOf(amount) <= 0) {
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_prompt_input_amount));
                            return;
                        }
                        if (Double.valueOf(amount) > Math.abs(Double.valueOf(mHoldOrderBean.getAvailable()))) {
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_option_over_amount));
                            return;
                        }
                    }
                    if (coinPairBean != null) {
                        String minQuantity = coinPairBean.getMinTradeQuantity();
                        if (!TextUtils.isEmpty(minQuantity) && NumberUtils.sub(amount, minQuantity) < 0) {//判断最小交易数量
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_min_trade_quantity, minQuantity) + mContext.getString(R.string.string_option_unit));
                            return;
                        }
                        String time = System.currentTimeMillis() + "";
                        String positionSide;
                        if (mHoldOrderBean.getIsLong().equals("1")) {
                            positionSide = ORDER_SIDE.SELL_CLOSE.getOrderSide();
                        } else {
                            positionSide = ORDER_SIDE.BUY_CLOSE.getOrderSide();
                        }
                        // Sends the QUEUE price type with an empty price.
                        createOrder(coinPairBean.getExchangeId(), time, coinPairBean.getSymbolId(), positionSide, ORDER_ENTRUST_TYPE.LIMIT.getEntrustType(), "",
                                PRICE_TYPE.QUEUE.getPriceType(), "", amount, "");
                    }
                }
            });
            mViewList.add(queueView);

            //超价平仓
            final View overView = LayoutInflater.from(mContext).inflate(R.layout.item_create_order_layout, null);
            setCanCloseTxt(overView, mHoldOrderBean.getAvailable());
            ((TextView) overView.findViewById(R.id.edit_price_unit)).setText(mHoldOrderBean.getUnit());
            // Built like the rival page, with the over-price text in the label and on the button.
            overView.findViewById(R.id.edit_price_rela).setVisibility(View.GONE);
            overView.findViewById(R.id.priceMarket).setVisibility(View.VISIBLE);
            TextView overPriceMarketView = overView.findViewById(R.id.priceMarket);
            overPriceMarketView.setText(mContext.getString(R.string.string_over_price));
            setShadow(overPriceMarketView);
            setShadow(overView.findViewById(R.id.edit_amount_rela));

            final TextView amountOverTV = overView.findViewById(R.id.edit_amount);
            amountOverTV.setText(String.valueOf(Math.abs(Double.valueOf(mHoldOrderBean.getAvailable()))));
            amountOverTV.setFilters(new InputFilter[]{amountLengthFilter});

            ((TextView) overView.findViewById(R.id.btn_create_order)).setBackgroundColor(oppositeSideColor);
            ((TextView) overView.findViewById(R.id.btn_create_order)).setText(mContext.getString(R.string.string_over_price)
                    + mContext.getString(R.string.string_contract_close));
            // Same amount checks as the market page; only the price type sent differs.
            overView.findViewById(R.id.btn_create_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String amount = amountOverTV.getText().toString().trim();
                    if (TextUtils.isEmpty(amount)) {
                        ToastUtils.showShort(mContext, mContext.getString(R.string.string_prompt_input_amount));
                        return;
                    } else {
                        if (Double.valueOf(amount) <= 0) {
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_prompt_input_amount));
                            return;
                        }
                        if (Double.valueOf(amount) > Math.abs(Double.valueOf(mHoldOrderBean.getAvailable()))) {
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_option_over_amount));
                            return;
                        }
                    }
                    if (coinPairBean != null) {
                        String minQuantity = coinPairBean.getMinTradeQuantity();
                        if (!TextUtils.isEmpty(minQuantity) && NumberUtils.sub(amount, minQuantity) < 0) {//判断最小交易数量
                            ToastUtils.showShort(mContext, mContext.getString(R.string.string_min_trade_quantity, minQuantity) + mContext.getString(R.string.string_option_unit));
                            return;
                        }
                        String time = System.currentTimeMillis() + "";
                        String positionSide;
                        if (mHoldOrderBean.getIsLong().equals("1")) {
                            positionSide = ORDER_SIDE.SELL_CLOSE.getOrderSide();
                        } else {
                            positionSide = ORDER_SIDE.BUY_CLOSE.getOrderSide();
                        }
                        // Sends the OVER price type with an empty price.
                        createOrder(coinPairBean.getExchangeId(), time, coinPairBean.getSymbolId(), positionSide, ORDER_ENTRUST_TYPE.LIMIT.getEntrustType(), "",
                                PRICE_TYPE.OVER.getPriceType(), "", amount, "");
                    }
                }
            });
            mViewList.add(overView);

            // The adapter is handed the five views already built, so the pager creates no page
            // content of its own.
            viewPager.setAdapter(new MultiplePagerAdapter(mViewList));
            // One tab is created for each page; the adapter supplies no titles, so each tab's text
            // is set by index right after.
            tab.setupWithViewPager(viewPager);

            tab.getTabAt(0).setText(mContext.getString(R.string.string_limited_price));
            tab.getTabAt(1).setText(mContext.getString(R.string.string_market_price));
            tab.getTabAt(2).setText(mContext.getString(R.string.string_rival_price));
            tab.getTabAt(3).setText(mContext.getString(R.string.string_queuing_price));
            tab.getTabAt(4).setText(mContext.getString(R.string.string_over_price));

            // Scrollable mode lets the tab row extend past the screen width instead of dividing it
            // evenly, with the tabs centered.
            tab.setTabMode(TabLayout.MODE_SCROLLABLE);
            tab.setTabGravity(TabLayout.GRAVITY_CENTER);

            CommonUtil.setUpIndicatorWidth(tab, 10, 10);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Writes "<can-close label>: <quantity><unit>" from the raw string, so a negative available
     * shows its minus sign.
     */
    private void setCanCloseTxt(View itemView, String quantity) {
        TextView quantityView = itemView.findViewById(R.id.can_close_quantity);
        quantityView.setText(mContext.getResources().getString(R.string.string_can_close) + ": "
                + quantity + mContext.getResources().getString(R.string.string_futures_unit));
    }

    /**
     * Copies its arguments one for one into OrderCreateParams and sends them; callers pass empty
     * strings for the fields they don't use.
     */
    public void createOrder(String exchangeId, String clientOrderId, String symbolId, String side, String type, String price,
                            String priceType, String triggerPrice, String quantity, String leverage) {
        OrderCreateParams orderCreateParams = new OrderCreateParams();
        orderCreateParams.exchangeId = exchangeId;
        orderCreateParams.clientOrderId = clientOrderId;
        orderCreateParams.symbolId = symbolId;
        orderCreateParams.side = side;
        orderCreateParams.type = type;
        orderCreateParams.price = price;
        orderCreateParams.priceType = priceType;
        orderCreateParams.triggerPrice = triggerPrice;
        orderCreateParams.quantity = quantity;
        orderCreateParams.leverage = leverage;
        FuturesApi.orderCreate(orderCreateParams, new SimpleResponseListener<FuturesOrderResponse>() {

            // Shows the loading indicator before the request goes out.
            @Override
            public void onBefore() {
                super.onBefore();
                if (null != mObserver) {
                    mObserver.showLoading();
                }
            }

            // Hides the loading indicator once the request ends, after either the success or the
            // error callback.
            @Override
            public void onFinish() {
                super.onFinish();
                if (null != mObserver) {
                    mObserver.hideLoading();
                }
            }

            @Override
            public void onSuccess(FuturesOrderResponse response) {
                super.onSuccess(response);
                // Only a reply that passes CodeUtils.isSuccess counts as placed; any other reply
                // shows no success toast here and leaves the sheet open with the user's input.
                if (CodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(mContext, mContext.getString(R.string.string_create_order_success));
                    // Checked because createOrder is public and may run when no sheet exists or it
                    // is already closed.
                    if (null != bottomDialog && bottomDialog.isShowing()) {
                        bottomDialog.dismiss();
                    }
                    // The caller is told last, after the toast and the dismissal.
                    if (null != mDialogObserver) {
                        mDialogObserver.onReqHttpSuccess();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // On a failed request the sheet stays open, so the same input can be sent again.
                super.onError(throwable);
                ToastUtils.showShort(mContext, mContext.getString(R.string.string_create_order_failed));
            }
        });
    }

    /**
     * Lets the host show and hide a loading state around each order request.
     */
    public interface OnLoadingObserver {
        public void showLoading();

        public void hideLoading();
    }

    /**
     * Gives every field box the same shadow, with its sizes converted from dp to pixels.
     */
    private void setShadow(View view) {
        ShadowDrawable.setShadowDrawable(view, PixelUtils.dp2px(2.0f), SkinColorUtil.getDark10(mContext),
                PixelUtils.dp2px(2.0f), 0, PixelUtils.dp2px(1.0f));
    }

    /**
     * Serves the pages built in initView. instantiateItem adds the kept view to the container and
     * destroyItem only detaches it, so a page keeps its typed text when it is scrolled away and
     * back.
     */
    public class MultiplePagerAdapter extends PagerAdapter {
        private List<View> mViewList = new ArrayList<>();

        public MultiplePagerAdapter(List<View> mViewList) {
            super();
            this.mViewList = mViewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so an identity check matches it.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = null;
            // A position beyond the list leaves pageView null.
            if (position < mViewList.size()) {
                pageView = mViewList.get(position);
            }
            container.addView(pageView);
            return pageView;
        }
    }
}
