/*
 * Shows the user's spot fills from HistoryDealRecordPresenter in a list whose rows are bound by an
 * anonymous adapter. The first showDeals call creates the adapter and wires load-more, the empty
 * view and the layout manager. Each later call replaces the whole list through setNewData.
 */
package io.bhex.app.account.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import io.bhex.app.R;
import io.bhex.app.account.presenter.HistoryDealRecordPresenter;
import io.bhex.app.base.BaseListFreshFragment;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.sdk.trade.bean.OrderDealBean;

/**
 * The user's spot deals: side, symbol, time, price, quantity and fee of each fill.
 */
public class HistoryDealRecordFragment extends BaseListFreshFragment<HistoryDealRecordPresenter, HistoryDealRecordPresenter.HistoryDealRecordUI>
        implements HistoryDealRecordPresenter.HistoryDealRecordUI {

    @Override
    protected HistoryDealRecordPresenter.HistoryDealRecordUI getUI() {
        return this;
    }

    @Override
    protected HistoryDealRecordPresenter createPresenter() {
        return new HistoryDealRecordPresenter();
    }

    @Override
    public void showDeals(List<OrderDealBean> deals) {
        if (adapter == null) {
            adapter = new BaseQuickAdapter<OrderDealBean, BaseViewHolder>(R.layout.item_deal_record_layout, deals) {
                @Override
                protected void convert(BaseViewHolder holder, OrderDealBean deal) {
                    holder.setText(R.id.order_buy_type, KlineUtils.getOptionBuyOrSellTxt(mContext, deal.getSide()));
                    holder.setTextColor(R.id.order_buy_type, KlineUtils.getBuyOrSellColor(mContext, deal.getSide()));
                    holder.setText(R.id.order_coin_name, deal.getSymbolName());
                    // The deal time must be a decimal long string; anything else makes parseLong
                    // throw while the row is bound.
                    holder.setText(R.id.order_time, DateUtils.getSimpleTimeFormat(Long.parseLong(deal.getTime()), "HH:mm:ss yyyy/MM/dd"));
                    // Price and fee each carry their own token name: the quote token for the price
                    // and the fee token for the fee.
                    holder.setText(R.id.deal_price, deal.getPrice() + " " + deal.getQuoteTokenName());
                    holder.setText(R.id.deal_amount, deal.getQuantity());
                    holder.setText(R.id.deal_fee, deal.getFee() + " " + deal.getFeeTokenName());
                }
            };
            // Wired only once, together with the adapter, so repeated results do not add more
            // listeners.
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setEmptyView(emptyView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(deals);
        }
    }
}
