/*
 * Shows a paged list of option delivery (settlement) records and lets the user open the K-line
 * screen for a tapped option. The presenter fetches the data and calls back into this activity
 * through the HistoryOptionDeliveryUI methods. Pull-to-refresh asks the presenter to reload, and
 * the adapter's load-more hook asks it for the next page. The presenter then reports back through
 * showOptions and the three load-more status methods. Tapping a row requests the option symbol
 * list, finds the tapped symbol and navigates to its chart.
 */
package io.bhex.app.trade.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.trade.presenter.HistoryOptionDeliveryPresenter;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.OptionCoinPairBean;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.bean.OptionHistoryResponse;

import java.util.List;

public class HistoryOptionDeliveryActivity extends BaseActivity<HistoryOptionDeliveryPresenter, HistoryOptionDeliveryPresenter.HistoryOptionDeliveryUI> implements HistoryOptionDeliveryPresenter.HistoryOptionDeliveryUI, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SmartRefreshLayout swipeRefresh;


    private RecyclerView recyclerView;
    /**
     * Stays null until the first showOptions call, so the load-more status callbacks check for
     * null in case the presenter reports before any data has arrived.
     */
    private HistoryOptionDeliverAdapter adapter;
    /**
     * Inflated once in initView and handed to the adapter when it is created, so the list shows it
     * whenever the data is empty.
     */
    private View emptyView;

    @Override
    protected int getContentView() {
        return R.layout.activity_option_delivery_layout;
    }

    @Override
    protected HistoryOptionDeliveryPresenter createPresenter() {
        return new HistoryOptionDeliveryPresenter();
    }

    @Override
    protected HistoryOptionDeliveryPresenter.HistoryOptionDeliveryUI getUI() {
        return HistoryOptionDeliveryActivity.this;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void initView() {
        super.initView();
        swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        recyclerView = viewFinder.find(R.id.recyclerView);
        LayoutInflater mLayoutInflater = LayoutInflater.from(HistoryOptionDeliveryActivity.this);
        // Passing swipeRefresh as root with attachToRoot false makes the inflater create layout
        // params for the view without adding it. Without a root, getLayoutParams would return null
        // and setting the 200dp height below would fail.
        emptyView = mLayoutInflater.inflate(R.layout.empty_layout, swipeRefresh, false);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        layoutParams.height = PixelUtils.dp2px(200);
        emptyView.setLayoutParams(layoutParams);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        // Only the refresh listener is wired here; the load-more listener is bound later in
        // showOptions, once the adapter exists.
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onLoadMoreRequested() {
        getPresenter().loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getPresenter().getOptionDeliveries(false);
        // The refresh indicator is closed after a fixed 1000 ms delay, whether or not the
        // presenter's request has finished by then.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void loadMoreComplete() {
        if (adapter != null)
            adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFailed() {
        if (adapter != null)
            adapter.loadMoreFail();
    }

    @Override
    public void loadEnd() {
        if (adapter != null)
            adapter.loadMoreEnd();
    }

    @Override
    public void showOptions(List<OptionHistoryResponse.OptionHistoryBean> listDatas) {
        if (adapter == null) {
            // On the first call the adapter is built around listDatas, gets its load-more
            // listener, empty view and layout manager, and is attached to the RecyclerView.
            // isFirstOnly(false) lets item animations replay each time a row appears, not only the
            // first time.
            adapter = new HistoryOptionDeliverAdapter(listDatas);
            adapter.isFirstOnly(false);
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setEmptyView(emptyView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } else {
            // Later calls replace the adapter's whole list with listDatas instead of appending to
            // it.
            adapter.setNewData(listDatas);
        }
    }

    private class HistoryOptionDeliverAdapter extends BaseQuickAdapter<OptionHistoryResponse.OptionHistoryBean, BaseViewHolder> {
        HistoryOptionDeliverAdapter(List<OptionHistoryResponse.OptionHistoryBean> listDatas) {
            super(R.layout.item_history_option_delivery_layout, listDatas);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, OptionHistoryResponse.OptionHistoryBean itemModel) {
            baseViewHolder.setText(R.id.option_name, itemModel.symbolFullName);

            // settlementTime is a string that must parse as a decimal long, since Long.valueOf
            // throws NumberFormatException otherwise.
            baseViewHolder.setText(R.id.option_time, DateUtils.getSimpleTimeFormat(Long.valueOf(itemModel.settlementTime), "HH:mm:ss yyyy/MM/dd"));
            baseViewHolder.setText(R.id.option_time_title, getString(R.string.string_option_time) + ":");

            // The quote token name is appended with no separator, so a strike price of "100" and a
            // token "ABC" show as "100ABC". The delivery price below is built the same way.
            baseViewHolder.setText(R.id.option_price, itemModel.strikePrice + itemModel.quoteTokenName);
            baseViewHolder.setText(R.id.option_price_title, getString(R.string.string_option_price) + ":");

            baseViewHolder.setText(R.id.option_delivery_price, itemModel.settlementPrice + itemModel.quoteTokenName);
            baseViewHolder.setText(R.id.option_delivery_price_title, getString(R.string.string_option_delivery_price) + ":");

            baseViewHolder.setText(R.id.option_vol, itemModel.volume + getString(R.string.string_option_unit));
            baseViewHolder.setText(R.id.option_vol_title, getString(R.string.string_option_vol) + ":");

            // The listener is set again on every bind because row views are recycled. Each bind's
            // listener captures the symbolId of the item currently shown in that row.
            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestOptionSymbols(itemModel.symbolId);
                }
            });
        }
    }

    /**
     * Without a network connection this only shows a toast and sends no request. Otherwise the
     * progress dialog stays up from onBefore until onFinish, whatever the outcome.
     */
    public void RequestOptionSymbols(String symbolId) {
        if (!NetWorkStatus.isConnected(HistoryOptionDeliveryActivity.this)) {
            ToastUtils.showShort(HistoryOptionDeliveryActivity.this, getResources().getString(R.string.hint_network_not_connect));
            return;
        }
        OptionApi.RequestOptionSymbols(symbolId, new SimpleResponseListener<OptionCoinPairBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // getUI() returns this activity (see getUI above), so the dialog calls go to the
                // activity itself.
                getUI().dismissProgressDialog();
            }

            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onSuccess(OptionCoinPairBean response) {
                super.onSuccess(response);
                // Only the first entry whose id matches symbolId, ignoring case, opens the K-line
                // screen and closes this one. A failed code shows the server's message; a null
                // array, an empty symbolId or no match show the data-error toast below.
                if (CodeUtils.isSuccess(response, true)) {
                    List<CoinPairBean> data = response.array;
                    if (data != null) {
                        for (CoinPairBean item : data) {
                            if (item != null && (!TextUtils.isEmpty(symbolId) && symbolId.equalsIgnoreCase(item.getSymbolId()))) {
                                IntentUtils.goKline(HistoryOptionDeliveryActivity.this, item);
                                // Finishing after starting the K-line screen means that pressing
                                // back from the chart skips this list.
                                HistoryOptionDeliveryActivity.this.finish();
                                return;
                            }
                        }
                    }
                    ToastUtils.showShort(HistoryOptionDeliveryActivity.this, getResources().getString(R.string.string_data_exception));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any request error, not just a lost connection, shows the network-not-connected
                // message.
                ToastUtils.showShort(HistoryOptionDeliveryActivity.this, getResources().getString(R.string.hint_network_not_connect));
            }
        });
    }
}
