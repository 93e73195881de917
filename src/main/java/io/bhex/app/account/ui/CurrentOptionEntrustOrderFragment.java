/*
 * Shows the user's open option orders in a refreshable list and lets each one be cancelled. The
 * presenter pushes each order list through showOrders. The first call builds the adapter and wires
 * the RecyclerView, load-more, empty view and revoke click; later calls only swap the data. The
 * nested adapter binds one OrderBean per row, formatting amounts with per-token digit counts from
 * AppConfigManager. It registers the revoke button so that taps reach the fragment's child-click
 * listener, which passes the order id to the presenter.
 */
package io.bhex.app.account.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.CurrentOptionEntrustOrderFragmentPresenter;
import io.bhex.app.base.BaseListFreshFragment;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.List;

/**
 * Acts as its own presenter UI, so the presenter calls showOrders here directly; adapter,
 * recyclerView and emptyView are inherited from BaseListFreshFragment.
 */
public class CurrentOptionEntrustOrderFragment extends BaseListFreshFragment<CurrentOptionEntrustOrderFragmentPresenter,
        CurrentOptionEntrustOrderFragmentPresenter.CurrentOptionEntrustOrderFragmentUI> implements CurrentOptionEntrustOrderFragmentPresenter.CurrentOptionEntrustOrderFragmentUI {

    @Override
    protected CurrentOptionEntrustOrderFragmentPresenter.CurrentOptionEntrustOrderFragmentUI getUI() {
        return this;
    }

    @Override
    protected CurrentOptionEntrustOrderFragmentPresenter createPresenter() {
        return new CurrentOptionEntrustOrderFragmentPresenter();
    }

    @Override
    public void showOrders(List<OrderBean> currentOrders) {
        // The null check makes all the one-time setup below run only on the first delivery. The
        // layout manager, animator and click listener are therefore attached once and are not
        // stacked on later refreshes.
        if (adapter == null) {
            adapter = new OptionOpenOrdersAdapter(getActivity(), currentOrders);
            adapter.isFirstOnly(false);
            // The fragment itself is the load-more listener, and it is tied to this recyclerView
            // so that scrolling to the end asks the base class for the next page.
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setEnableLoadMore(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // When the order list is empty, the adapter shows this view in place of the rows.
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);

            // Only the revoke_order id is acted on, matching the single child view that convert
            // registers with addOnClickListener.
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.revoke_order) {
                        // The position is looked up in the adapter's data at tap time, so it
                        // refers to the current list even after setNewData has replaced it.
                        final OrderBean itemModel = (OrderBean) adapter.getData().get(position);
                        getPresenter().cancelOrder(itemModel.getOrderId(), false);
                    }
                }
            });
        } else {
            // The whole list is replaced rather than appended to, so each delivery must carry
            // every order that should be shown.
            adapter.setNewData(currentOrders);
        }
    }

    /**
     * Binds one open option order per row of item_current_option_order_layout, using the stored
     * Context for strings, colours and resources.
     */
    public static class OptionOpenOrdersAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

        private Context mContext;

        public OptionOpenOrdersAdapter(Context context, List<OrderBean> data) {
            super(R.layout.item_current_option_order_layout, data);
            mContext = context;
        }

        @Override
        protected void convert(final BaseViewHolder baseViewHolder, final OrderBean itemModel) {

            // A null entry is skipped entirely, so its recycled row keeps whatever was bound to it
            // before.
            if(itemModel == null) return;

            String title = KlineUtils.getOptionBuyOrSellTxt(mContext,itemModel.getSide());
            baseViewHolder.setText(R.id.order_buy_type, title);
            baseViewHolder.setTextColor(R.id.order_buy_type, KlineUtils.getBuyOrSellColor(mContext,itemModel.getSide()));

            baseViewHolder.setText(R.id.order_coin_name, itemModel.getSymbolName());

            // The time field is parsed with Long.valueOf; a non-numeric value throws
            // NumberFormatException here, since nothing in this method catches it.
            baseViewHolder.setText(R.id.order_time, DateUtils.getSimpleTimeFormat(Long.valueOf(itemModel.getTime()), "HH:mm:ss yyyy/MM/dd"));

            baseViewHolder.setText(R.id.order_price, KlineUtils.getPrice(mContext, itemModel));

            // The digit lookup key is the symbol id concatenated with the quote token id. The
            // amount below is formatted to that many decimals.
            int tokenDigit = AppConfigManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(itemModel.getSymbolId()+itemModel.getQuoteTokenId());
            baseViewHolder.setText(R.id.order_entrust_amount_money, NumberUtils.roundFormatDown(itemModel.amount, tokenDigit)+" "+itemModel.getQuoteTokenName());

            // The original quantity is shown as received, unlike the executed and unexecuted
            // quantities below, which are formatted with baseDigit.
            baseViewHolder.setText(R.id.order_entrust_amount, itemModel.getOrigQty()+" "+ mContext.getString(R.string.string_option_unit));

            // The base token digit count is keyed the same way as tokenDigit, but with the base
            // token id, and it applies to both filled and unfilled quantities.
            int baseDigit = AppConfigManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(itemModel.getSymbolId()+itemModel.getBaseTokenId());
            baseViewHolder.setText(R.id.order_deal_amount, NumberUtils.roundFormatDown(itemModel.getExecutedQty(), baseDigit)+ " " + mContext.getString(R.string.string_option_unit));
            baseViewHolder.setText(R.id.order_undeal_amount, NumberUtils.roundFormatDown(itemModel.noExecutedQty, baseDigit)+ " " + mContext.getString(R.string.string_option_unit));

            // Registering the revoke button sends its clicks to the adapter's
            // OnItemChildClickListener, which showOrders sets up.
            baseViewHolder.addOnClickListener(R.id.revoke_order);

            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
