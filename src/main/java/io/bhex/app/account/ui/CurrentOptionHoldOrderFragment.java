/*
 * Lists the user's open option positions and gives each row a close action and a share action.
 * showOrders follows the same once-only adapter setup as the entrust-order list, but this one has
 * no child-click listener; convert attaches the row buttons' listeners directly. The sign of the
 * position string picks the buy or sell label and colour, and the sign of changed picks the colour
 * of the change rate. Close opens CreateOrderPopDialog with loading callbacks that drive the host
 * BaseActivity's progress dialog, and share hands the position to IntentUtils.goShareProfit.
 */
package io.bhex.app.account.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.CurrentOptionHoldOrderFragmentPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.base.BaseListFreshFragment;
import io.bhex.app.trade.ui.CreateOrderPopDialog;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;

import java.util.List;

public class CurrentOptionHoldOrderFragment extends BaseListFreshFragment<CurrentOptionHoldOrderFragmentPresenter,
        CurrentOptionHoldOrderFragmentPresenter.CurrentOptionHoldOrderFragmentUI> implements CurrentOptionHoldOrderFragmentPresenter.CurrentOptionHoldOrderFragmentUI {


    @Override
    protected CurrentOptionHoldOrderFragmentPresenter.CurrentOptionHoldOrderFragmentUI getUI() {
        return this;
    }

    @Override
    protected CurrentOptionHoldOrderFragmentPresenter createPresenter() {
        return new CurrentOptionHoldOrderFragmentPresenter();
    }

    @Override
    public void showOrders(List<OptionHoldOrderResponse.OptionHoldOrderBean> currentOrders) {
        // The first delivery builds and attaches the adapter. Any later delivery only replaces its
        // data, so setup is not repeated.
        if (adapter == null) {
            adapter = new OptionHoldOrdersAdapter(getActivity(), currentOrders);
            adapter.isFirstOnly(false);
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setEnableLoadMore(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(currentOrders);
        }
    }

    public static class OptionHoldOrdersAdapter extends BaseQuickAdapter<OptionHoldOrderResponse.OptionHoldOrderBean, BaseViewHolder> {

        private Context mContext;

        public OptionHoldOrdersAdapter(Context context, List<OptionHoldOrderResponse.OptionHoldOrderBean> data) {
            super(R.layout.item_option_hold_order_layout, data);
            mContext = context;
        }

        @Override
        protected void convert(final BaseViewHolder baseViewHolder, final OptionHoldOrderResponse.OptionHoldOrderBean itemModel) {

            // A null entry leaves its recycled row showing the previous binding.
            if(itemModel == null) return;
            // An exception at any step, for example a null position string at startsWith or a
            // non-numeric one at Double.valueOf, ends binding for this row at that point.
            try {
                String title;
                int color;
                // position is a signed string. A leading "-" gives the sell-side text and colour,
                // and anything else gives the buy side; for example "-3" shows as sell and "3" as
                // buy.
                if(itemModel.position.startsWith("-")) {
                    title = KlineUtils.getOptionBuyOrSellTxt(mContext, false);
                    color = KlineUtils.getBuyOrSellColor(mContext, false);
                } else {
                    title = KlineUtils.getOptionBuyOrSellTxt(mContext, true);
                    color = KlineUtils.getBuyOrSellColor(mContext, true);
                }
                baseViewHolder.setText(R.id.order_buy_type, title);
                baseViewHolder.setTextColor(R.id.order_buy_type, color);

                baseViewHolder.setText(R.id.order_coin_name, itemModel.symbolName);

                // One digit count, keyed by symbol id concatenated with quote token id, is used
                // for every quote-denominated amount on the row.
                int tokenDigit = AppConfigManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(itemModel.symbolId+itemModel.quoteTokenId);
                baseViewHolder.setText(R.id.option_indices, NumberUtils.roundFormatDown(itemModel.indices,tokenDigit)+" "+itemModel.quoteTokenName);
                baseViewHolder.setText(R.id.option_strikePrice,NumberUtils.roundFormatDown(itemModel.strikePrice,tokenDigit)+" "+itemModel.quoteTokenName);
                baseViewHolder.setText(R.id.option_hold_price,NumberUtils.roundFormatDown(itemModel.averagePrice,tokenDigit)+" "+itemModel.quoteTokenName);
                // The market price is shown exactly as received and is not formatted with
                // tokenDigit.
                baseViewHolder.setText(R.id.option_market_price,itemModel.price+" "+itemModel.quoteTokenName);

                // Math.abs drops the sign that was already used for the label, and String.valueOf
                // on a double adds a decimal. For example "-3" becomes -3.0, then 3.0, and is
                // shown as "3.0".
                baseViewHolder.setText(R.id.option_position,String.valueOf(Math.abs(Double.valueOf(itemModel.position)))+" "+ mContext.getString(R.string.string_option_unit));
                baseViewHolder.setText(R.id.option_availPosition,String.valueOf(Math.abs(Double.valueOf(itemModel.availPosition)))+" "+ mContext.getString(R.string.string_option_unit));
                baseViewHolder.setText(R.id.option_changed,NumberUtils.roundFormatDown(itemModel.changed,tokenDigit)+" "+itemModel.quoteTokenName);

                // short (written) positions show the margin
                if(itemModel.position.startsWith("-")) {
                    baseViewHolder.setGone(R.id.option_margin_title,true);
                    baseViewHolder.setGone(R.id.option_margin,true);
                } else {
                    baseViewHolder.setGone(R.id.option_margin_title,false);
                    baseViewHolder.setGone(R.id.option_margin,false);
                }
                // The margin text is set whether or not its views are visible.
                baseViewHolder.setText(R.id.option_margin,NumberUtils.roundFormatDown(itemModel.margin,tokenDigit)+" "+itemModel.quoteTokenName);
                baseViewHolder.setText(R.id.option_positionRights,NumberUtils.roundFormatDown(itemModel.positionRights,tokenDigit)+" "+itemModel.quoteTokenName);

                // The rate is wrapped as received, so "5.2" is shown as "(5.2%)".
                baseViewHolder.setText(R.id.option_changed_rate,"("+itemModel.changedRate+"%)");

                int colorChange ;
                // TextUtils.isEmpty also covers null, so a missing changed value falls to the buy
                // colour. "-1.5" takes the sell colour and "1.5" the buy colour.
                if(!TextUtils.isEmpty(itemModel.changed) && itemModel.changed.startsWith("-")) {
                    colorChange = KlineUtils.getBuyOrSellColor(mContext, false);
                } else {
                    colorChange = KlineUtils.getBuyOrSellColor(mContext, true);
                }
                baseViewHolder.setTextColor(R.id.option_changed_rate,colorChange);

                // setOnClickListener replaces any listener left from an earlier binding of this
                // recycled view, so the click always captures the current itemModel.
                baseViewHolder.getView(R.id.order_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreateOrderPopDialog dialog = new CreateOrderPopDialog(mContext, itemModel, new CreateOrderPopDialog.OnLoadingObserver() {
                            @Override
                            public void showLoading() {
                                // mContext comes from getActivity() in showOrders. The progress
                                // dialog appears only when that host is a BaseActivity; otherwise
                                // the loading callbacks do nothing.
                                if (mContext instanceof BaseActivity) {
                                    ((BaseActivity) mContext).showProgressDialog("", "");
                                }
                            }

                            @Override
                            public void hideLoading() {
                                if (mContext instanceof BaseActivity) {
                                    ((BaseActivity) mContext).dismissProgressDialog();
                                }
                            }
                        });
                        dialog.ShowDialog();
                    }
                });

                // Passes null as the third argument to the share helper, together with the
                // position bean.
                baseViewHolder.getView(R.id.order_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.goShareProfit(mContext,itemModel,null);
                    }
                });
            } catch (Exception e) {

            }
        }

    }
}
