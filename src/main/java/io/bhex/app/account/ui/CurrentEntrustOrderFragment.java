/*
 * Lists spot orders from EntrustOrderPresenter, built with isOpenOrders(). One class thus serves
 * the open tab and, through the subclass that returns false, the history tab. Each instance is
 * registered on the default EventBus from onCreate to onDestroy and reacts to two events. A filter
 * is handed on only by the visible tab, and a revoke-all request is acted on only by the open tab.
 * showOrders builds the adapter on the first result and later only swaps its data, while row
 * revoke taps go back to the presenter by order id.
 */
package io.bhex.app.account.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import io.bhex.app.R;
import io.bhex.app.account.presenter.EntrustOrderPresenter;
import io.bhex.app.base.BaseListFreshFragment;
import io.bhex.app.event.OrderFilterEvent;
import io.bhex.app.event.RevokeOrderEvent;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.trade.bean.OrderBean;

/**
 * The user's open spot orders: each row can be cancelled, "revoke all" cancels them all, and the
 * filter of the all-orders screen applies while this tab is shown.
 */
public class CurrentEntrustOrderFragment extends BaseListFreshFragment<EntrustOrderPresenter, EntrustOrderPresenter.EntrustOrderUI>
        implements EntrustOrderPresenter.EntrustOrderUI {

    /** Open orders here; the order-history tab answers false. */
    protected boolean isOpenOrders() {
        return true;
    }

    @Override
    protected EntrustOrderPresenter.EntrustOrderUI getUI() {
        return this;
    }

    @Override
    protected EntrustOrderPresenter createPresenter() {
        // A subclass's isOpenOrders override takes effect here and chooses the presenter's mode.
        return new EntrustOrderPresenter(isOpenOrders());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Both order tabs post this event class; only the tab on screen (the one filtered) takes it. */
    @Subscribe
    public void onFilter(OrderFilterEvent event) {
        // Both tabs receive every filter event. getUserVisibleHint leaves the hidden one
        // untouched, and the null check drops events that arrive before a presenter exists.
        if (getUserVisibleHint() && getPresenter() != null) {
            getPresenter().setFilter(event);
        }
    }

    @Subscribe
    public void onRevokeAll(RevokeOrderEvent event) {
        // Only the open-orders tab cancels; the history instance is also registered but ignores
        // the event.
        if (isOpenOrders() && getPresenter() != null) {
            getPresenter().cancelAllOrders();
        }
    }

    @Override
    public void showOrders(List<OrderBean> orders) {
        // On the first result, the adapter, load-more, empty view and layout are wired once;
        // afterwards setNewData replaces the whole list.
        if (adapter == null) {
            adapter = new EntrustOrderAdapter(orders, isOpenOrders());
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setEmptyView(emptyView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.revoke_order) {
                        // The order is read from the adapter's current data at the tapped
                        // position, so the id matches what that row shows.
                        getPresenter().cancelOrder(((OrderBean) adapter.getData().get(position)).getOrderId());
                    }
                }
            });
        } else {
            adapter.setNewData(orders);
        }
    }

    /** One spot order per row; open orders get a revoke button, finished ones their status. */
    static class EntrustOrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {
        private final boolean open;

        EntrustOrderAdapter(List<OrderBean> data, boolean open) {
            super(R.layout.item_entrust_order_layout, data);
            this.open = open;
        }

        @Override
        protected void convert(BaseViewHolder holder, OrderBean order) {
            holder.setText(R.id.order_buy_type, KlineUtils.getOptionBuyOrSellTxt(mContext, order.getSide()));
            holder.setTextColor(R.id.order_buy_type, KlineUtils.getBuyOrSellColor(mContext, order.getSide()));
            holder.setText(R.id.order_coin_name, order.getSymbolName());
            // getTime must hold a decimal long; any other text makes parseLong throw while the row
            // is bound.
            holder.setText(R.id.order_time, DateUtils.getSimpleTimeFormat(Long.parseLong(order.getTime()), "HH:mm:ss yyyy/MM/dd"));
            holder.setText(R.id.order_price, KlineUtils.getPrice(mContext, order));
            // The digit count is looked up with a key formed by appending the base token id to the
            // symbol id. Both quantities below are rounded down to that count.
            int baseDigit = AppConfigManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(order.getSymbolId() + order.getBaseTokenId());
            holder.setText(R.id.order_entrust_amount, NumberUtils.roundFormatDown(order.getOrigQty(), baseDigit));
            holder.setText(R.id.order_deal_amount, NumberUtils.roundFormatDown(order.getExecutedQty(), baseDigit));
            holder.setText(R.id.order_status, statusText(order.getStatus()));
            // In this library setGone shows the view when the flag is true. Open orders therefore
            // show the revoke button, and finished orders show their status.
            holder.setGone(R.id.revoke_order, open);
            holder.setGone(R.id.order_status, !open);
            // Registers the revoke button so its taps reach the item-child listener set in
            // showOrders.
            holder.addOnClickListener(R.id.revoke_order);
        }

        private String statusText(String status) {
            // Any status other than the three named ones, including null, is shown as new. For
            // example, "PARTIALLY_FILLED" gets its own text, while "REJECTED" reads as new.
            if ("FILLED".equals(status)) return mContext.getString(R.string.string_order_status_filled);
            if ("CANCELED".equals(status)) return mContext.getString(R.string.string_order_status_canceled);
            if ("PARTIALLY_FILLED".equals(status)) return mContext.getString(R.string.string_order_status_partially_filled);
            return mContext.getString(R.string.string_order_status_new);
        }
    }
}
