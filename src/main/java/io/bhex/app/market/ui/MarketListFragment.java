/*
 * Shows one quote-token tab of the market as a list of coin pairs, with three sort buttons for
 * volume, price and change. getCoinPairListData turns the tab token's pair map into a display list
 * on a background thread, moving option pairs under category title rows. It then hands the list to
 * showMarket on the main thread and keeps a copy in defaultList as the unsorted order. showMarket
 * always records the newest list in mData but leaves the adapter alone while a row is touched or
 * the list scrolls; mHandler's delayed messages replay mData once that ends. A sort click advances
 * that button's state, resets the others and, through sortType, shows either a sorted copy or the
 * default order again.
 */
package io.bhex.app.market.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.market.adapter.MarketListMultiAdapter;
import io.bhex.app.market.event.ItemClickStatusListener;
import io.bhex.app.market.presenter.MarketListPresenter;
import io.bhex.app.trade.sort.CoinPairComparator;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.enums.COIN_TYPE;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.OptionCategoryBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own presenter UI (returned by getUI) and as the refresh, click, data-change and
 * row-touch listener.
 */
public class MarketListFragment extends BaseFragment<MarketListPresenter, MarketListPresenter.MarketListUI>
        implements MarketListPresenter.MarketListUI, BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DataChangeNotify, ItemClickStatusListener {
    private final static String TGA = "MarketListFragment";
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private MarketListMultiAdapter adapter;
    private View emptyView;//adapter的空数据view
    private TextView sortVolTv, sortPriceTv, sortChangeTv;
    private View sortLayoutView, sortVolView, sortPriceView, sortChangeView;
    private View headerView;
    /**
     * Latest list passed to showMarket, whether or not it reached the adapter; sort() and the
     * delayed handler replays read it.
     */
    private List<CoinPairBean> mData;
    public static final int TYPE_BB = 0;//币币
    public static final int TYPE_OPTION = 1;//期权
    public static final int TYPE_FUTURES = 2;//期货
    public static final int TYPE_LEVER = 3;//杠杆
    public static final int TYPE_CONTRACT = 4;//合约

    private String tabName = "";
    private int mTradeType = TYPE_BB;//按交易类型区分
    /**
     * Copy of the last list emitted by getCoinPairListData, shown whenever sortType is -1.
     */
    private List<CoinPairBean> defaultList = new ArrayList<>();
    /**
     * Sort buttons keyed by the view id of their clickable area; initViews puts in exactly three
     * entries.
     */
    private Map<Integer, SortBtn> sortViews = new HashMap<>();
    /**
     * -1 shows defaultList; 0 to 5 are passed to CoinPairComparator, chosen by sort() from the
     * clicked button and its new state.
     */
    private int sortType = -1;//排序类型
    private boolean isVisible;
    /**
     * getCoinPairListData returns at once when called less than 200 ms after this time.
     */
    private long lastTime = 0L;
    private QuoteTokensBean.TokenItem tabToken;
    /**
     * While either this or isTouching is true, showMarket stores new data without pushing it to
     * the adapter.
     */
    private boolean isScrolling;
    private boolean isTouching = false;
    private final static int TOUCH_DOWN_NOTIFY = 1;
    private final static int TOUCH_UP_OR_CANCEL_NOTIFY = 2;

    /**
     * Both messages clear isTouching and replay mData through showMarket, and a replay still does
     * nothing while isScrolling is true. A touch-down message arrives 1000 ms late, so updates
     * held back by a touch resume about a second later even if the finger stays down.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TOUCH_DOWN_NOTIFY:
                    isTouching = false;
                    showMarket(mData);
                    break;
                case TOUCH_UP_OR_CANCEL_NOTIFY:
                    isTouching = false;
                    showMarket(mData);
                    break;
            }
        }

    };

    @Override
    public void OnDataChangeNotify(QuoteTokensBean.TokenItem tokenData) {
        tabToken = tokenData;
        if (tokenData != null) {
            tabName = tokenData.getTokenName();
        }
        getCoinPairListData(tabToken);
    }

    @Override
    protected MarketListPresenter.MarketListUI getUI() {
        return this;
    }

    @Override
    protected MarketListPresenter createPresenter() {
        return new MarketListPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_list_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Arguments supply the trade type (TYPE_BB when absent) and the tab token; the presenter
        // gets the same token as currentItem.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTradeType = bundle.getInt("tradeType", TYPE_BB);
            tabToken = (QuoteTokensBean.TokenItem) bundle.getSerializable("tabToken");
            if (tabToken != null) {
                tabName = tabToken.getTokenName();
            }
            getPresenter().currentItem = tabToken;
        }
        swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        recyclerView = viewFinder.find(R.id.recyclerView);
        LayoutInflater inflaterHead = LayoutInflater.from(getActivity());
        headerView = viewFinder.find(R.id.sortLayoutView);
        // Inflating against swipeRefresh without attaching gives the view layout params, which the
        // next lines need to set its 300 dp height; clicks on its text or image open search.
        emptyView = inflaterHead.inflate(R.layout.empty_layout, swipeRefresh, false);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        layoutParams.height = PixelUtils.dp2px(300f);//设置emptyView的显示高度
        emptyView.setLayoutParams(layoutParams);
        emptyView.findViewById(R.id.empty_txt).setOnClickListener(this);
        emptyView.findViewById(R.id.empty_img).setOnClickListener(this);
        mData = new ArrayList<>();
        // The adapter starts on the empty mData list; showMarket and sortByComparator later swap
        // in new lists with setNewData.
        adapter = new MarketListMultiAdapter(getActivity(), mData, false, "", this);
        adapter.isFirstOnly(false);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        swipeRefresh.setOnRefreshListener(this);
        // Pull-to-refresh is off; onRefresh only stops the spinner.
        swipeRefresh.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);

        // headerView already carries this id, and View.findViewById matches the view itself, so
        // sortLayoutView is headerView.
        sortLayoutView = headerView.findViewById(R.id.sortLayoutView);
        sortVolView = headerView.findViewById(R.id.radio_sort_vol);
        sortPriceView = headerView.findViewById(R.id.radio_sort_price);
        sortChangeView = headerView.findViewById(R.id.radio_sort_change);
        // Every button starts in state 0; sortChange keeps the int field's default, since only
        // sortVol and sortPrice are set explicitly.
        SortBtn sortVol = new SortBtn();
        sortVol.setViewId(R.id.radio_sort_vol);
        sortVol.setSortStatus(0);
        ImageView imageVol = headerView.findViewById(R.id.sort_vol_icon);
        sortVol.setBtnIcon(imageVol);
        sortVolTv = headerView.findViewById(R.id.sort_vol);
        sortVol.setBtnTxV(sortVolTv);

        SortBtn sortPrice = new SortBtn();
        sortPrice.setViewId(R.id.radio_sort_price);
        sortVol.setSortStatus(0);
        sortPrice.setSortStatus(0);
        ImageView imagePrice = headerView.findViewById(R.id.sort_price_icon);
        sortPrice.setBtnIcon(imagePrice);
        sortPriceTv = headerView.findViewById(R.id.sort_price);
        sortPrice.setBtnTxV(sortPriceTv);


        SortBtn sortChange = new SortBtn();
        sortChange.setViewId(R.id.radio_sort_change);
        sortVol.setSortStatus(0);
        ImageView imageChg = headerView.findViewById(R.id.sort_change_icon);
        sortChange.setBtnIcon(imageChg);
        sortChangeTv = headerView.findViewById(R.id.sort_change);
        sortChange.setBtnTxV(sortChangeTv);

        sortViews.put(R.id.radio_sort_vol, sortVol);
        sortViews.put(R.id.radio_sort_price, sortPrice);
        sortViews.put(R.id.radio_sort_change, sortChange);

        // Paints each button's state-0 background and shadow before any click.
        for (Integer key : sortViews.keySet()) {
            SortBtn sortBtn = sortViews.get(key);
            setShadow(sortBtn);
        }
        if (sortLayoutView != null) {
            // Option tabs hide the whole sort bar.
            sortLayoutView.setVisibility(mTradeType == TYPE_OPTION ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restyles every button from its current state, so colours follow CommonUtil.isBlackMode()
        // as it is on resume.
        for (Integer key : sortViews.keySet()) {
            SortBtn sortBtn = sortViews.get(key);
            setShadow(sortBtn);
        }
        changeBtnTxtAndIcon(sortViews.get(R.id.radio_sort_vol));
        changeBtnTxtAndIcon(sortViews.get(R.id.radio_sort_price));
        changeBtnTxtAndIcon(sortViews.get(R.id.radio_sort_change));
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        this.isVisible = isVisible;
        DebugLog.e("FragmentXX", " MarketListFragment isVisible = " + isVisible + "  " + tabName + "  " + toString());
        // Each time the tab becomes visible the list is rebuilt from tabToken.
        if (isVisible) {
            getCoinPairListData(tabToken);
        }
    }

    @Override
    public void onItemStatusListener(boolean isTouchDown) {
        // Touch-down blocks adapter updates and schedules their release after 1000 ms; touch-up
        // schedules the release after 200 ms, at which point isTouching is cleared.
        if (isTouchDown) {
            isTouching = true;
            mHandler.sendEmptyMessageDelayed(TOUCH_DOWN_NOTIFY, 1000);
        } else {
            mHandler.sendEmptyMessageDelayed(TOUCH_UP_OR_CANCEL_NOTIFY, 200);
        }
    }

    public void getCoinPairListData(final QuoteTokensBean.TokenItem token) {
        // Throttle and null guard both run on the caller's thread, before any work is scheduled.
        if (System.currentTimeMillis() - lastTime < 200) {
            return;
        }
        if (token == null) {
            return;
        }
        // Runs on the single scheduler thread, one call at a time, as it rebuilds the shared option
        // category lists held by AppConfigManager: every tab that calls this empties and refills
        // the same lists.
        Observable.create((ObservableEmitter<List<CoinPairBean>> emitter) -> {
            tabToken = token;
            // HashMap iteration order decides the default order of the pairs, so defaultList has
            // no fixed sort.
            HashMap<String, CoinPairBean> data = token.getCoinPairMap();
            List<CoinPairBean> sortData = new ArrayList<>();
            for (String key : data.keySet()) {
                CoinPairBean coinPairBean = data.get(key);
                sortData.add(coinPairBean);
            }
            // 清空期权分类下的期权数据
            HashMap<String, OptionCategoryBean> categoryMap = AppConfigManager.GetInstance().getOptionCategoryMap();
            // Each category's list is emptied before refilling, so pairs from an earlier call or
            // from another tab do not remain.
            for (String key : categoryMap.keySet()) {
                OptionCategoryBean item = categoryMap.get(key);
                item.getCoinPairList().clear();
            }
            // 填充数据
            boolean containBtcOption = false;
            if (sortData.size() > 0) {
                for (int i = 0; i < sortData.size(); i++) {
                    CoinPairBean pair = sortData.get(i);
                    // A pair counts as an option when baseTokenOption is set. It joins the
                    // category found by its first-level underlying id; with no such category it
                    // joins none.
                    if (pair.baseTokenOption != null) {
                        containBtcOption = true;
                        String itemId = pair.getFirstLevelUnderlyingId();
                        OptionCategoryBean optionCategoryBean = AppConfigManager.GetInstance().getOptionCategoryMap(itemId);
                        if (optionCategoryBean != null) {
                            List<CoinPairBean> list = optionCategoryBean.getCoinPairList();
                            if (null != list) list.add(pair);
                        }
                    }
                }
            }

            // 拆分期权数据
            if (containBtcOption) {
                // only the option pairs move into their category groups; other pairs stay first
                for (int i = sortData.size() - 1; i >= 0; i--) {
                    // Walks backwards so removing index i does not shift the indices still to be
                    // checked.
                    if (sortData.get(i).baseTokenOption != null) sortData.remove(i);
                }
                // Each non-empty category appends a title row, then its pairs. Example: A plain,
                // O1 and O3 in category X, O2 in Y gives A, title X, O1, O3, title Y, O2, with
                // categories in map order; an option pair whose category was not found no longer
                // appears.
                for (String key : categoryMap.keySet()) {
                    OptionCategoryBean optionCategoryBean = categoryMap.get(key);
                    if (optionCategoryBean != null) {
                        List<CoinPairBean> list = optionCategoryBean.getCoinPairList();
                        if (list != null && list.size() > 0) {
                            CoinPairBean title = new CoinPairBean();
                            title.setCoinType(COIN_TYPE.COIN_TYPE_OPTION.getCoinType());
                            title.setItemShowType(2); // 标题
                            CoinPairBean.BaseTokenOption baseTokenOption = new CoinPairBean.BaseTokenOption();
                            baseTokenOption.dataCategory = 1; // 把 categoryName 当标题
                            baseTokenOption.categoryName = optionCategoryBean.getName(); // 分类名字
                            title.baseTokenOption = baseTokenOption; // 填入数据
                            sortData.add(title);
                            sortData.addAll(list);
                        }
                    }
                }
            }
            emitter.onNext(sortData);
        })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CoinPairBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<CoinPairBean> list) {
                        // defaultList keeps a copy of the unsorted order, so a sort can later be
                        // undone by going back to sortType -1.
                        defaultList.clear();
                        defaultList.addAll(list);
                        showMarket(list);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        // The three sort areas share onClick; the scroll listener below feeds the same
        // hold-and-replay scheme as row touches.
        headerView.findViewById(R.id.radio_sort_vol).setOnClickListener(this);
        headerView.findViewById(R.id.radio_sort_price).setOnClickListener(this);
        headerView.findViewById(R.id.radio_sort_change).setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle clears isScrolling and replays after 200 ms. Any other state blocks
                // updates, and its 1000 ms message only clears isTouching, so showMarket keeps
                // returning until the list is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    mHandler.sendEmptyMessageDelayed(TOUCH_UP_OR_CANCEL_NOTIFY, 200);
                } else {
                    isScrolling = true;
                    mHandler.sendEmptyMessageDelayed(TOUCH_DOWN_NOTIFY, 1000);
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // 加载更多 假数据
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.loadMoreComplete();
            }
        }, 500);
    }

    @Override
    public void onRefresh() {
        setRefreshing(false);
    }

    public void setRefreshing(final boolean isRefreshing) {
        // Posting runs the change on swipeRefresh's UI queue, so callers on any thread may use it.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(isRefreshing);
            }
        });
    }

    @Override
    public void showMarket(List<CoinPairBean> list) {
        // Stored before the guards so later replays and sort clicks use the newest data even when
        // this call is held back.
        mData = list;

        if (adapter == null) {
            return;
        }
        if (isTouching || isScrolling) {
            return;
        }
        // An active sort stays applied to every new list until its button returns to state 0.
        if (sortType == -1) {
            adapter.setNewData(list);
        } else {
            sortByComparator(list, sortType);
        }
    }

    @Override
    public String getTabName() {
        return tabName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_sort_vol:
                sort(R.id.radio_sort_vol);
                break;
            case R.id.radio_sort_price:
                sort(R.id.radio_sort_price);
                break;
            case R.id.radio_sort_change:
                sort(R.id.radio_sort_change);
                break;
            case R.id.empty_txt:
            case R.id.empty_img:
            case R.id.btnAddFavorite://无自选添加跳转
                IntentUtils.goSearch(getActivity());
                break;
        }
    }

    private void sort(int viewId) {
        // The state is advanced first, so the value read below is the new one. Example: price at
        // 0, click gives state 1, sortType 3; again gives 2, sortType 2; again gives 0, sortType
        // -1 and defaultList.
        changeSortBtnStatus(viewId);
        // With no data only the button states change and sortType keeps its old value.
        if (mData != null) {
            SortBtn sortBtn = sortViews.get(viewId);
            switch (viewId) {
                case R.id.radio_sort_vol:
                    sortType = sortBtn.getSortStatus() == 0 ? -1 : sortBtn.getSortStatus() == 1 ? 5 : 4;
                    break;
                case R.id.radio_sort_price:
                    sortType = sortBtn.getSortStatus() == 0 ? -1 : sortBtn.getSortStatus() == 1 ? 3 : 2;
                    break;
                case R.id.radio_sort_change:
                    sortType = sortBtn.getSortStatus() == 0 ? -1 : sortBtn.getSortStatus() == 1 ? 1 : 0;
                    break;
            }
            sortByComparator(mData, sortType);
        }
    }

    /**
     * Sorts a copy of the given list and shows it, so mData keeps the order received in onNext.
     * With -1 it shows defaultList, that order.
     */
    private void sortByComparator(List<CoinPairBean> list, int sortType) {
        if (sortType == -1) {
            adapter.setNewData(defaultList);
            return;
        }
        list = new ArrayList<>(list);
        Collections.sort(list, new CoinPairComparator(sortType));
        adapter.setNewData(list);
    }

    private void changeSortBtnStatus(int viewId) {
        for (Integer key : sortViews.keySet()) {
            SortBtn sortBtn = sortViews.get(key);
            int status = sortBtn.getSortStatus();
            if (sortBtn.getViewId() == viewId) {
                // The clicked button cycles 0, 1, 2, 0; all others drop to 0, so at most one sort
                // is active.
                if (status == 2) {
                    sortBtn.setSortStatus(0);
                } else {
                    sortBtn.setSortStatus(++status);
                }
            } else {
                sortBtn.setSortStatus(0);
            }
            setShadow(sortBtn);
            changeBtnTxtAndIcon(sortBtn);
        }
    }

    private void setShadow(SortBtn sortBtn) {
        View v = headerView.findViewById(sortBtn.getViewId());
        // Active buttons get a blue fill with a blue10 shadow; inactive ones use white or
        // white_night and dark10 or dark10_night by CommonUtil.isBlackMode().
        int bgColor = sortBtn.getSortStatus() != 0 ? getResources().getColor(R.color.blue) : getResources().getColor(CommonUtil.isBlackMode() ? R.color.white_night : R.color.white);
        int radius = PixelUtils.dp2px(3f);

        int shadowColor = sortBtn.getSortStatus() != 0 ? getResources().getColor(R.color.blue10) : getResources().getColor(CommonUtil.isBlackMode() ? R.color.dark10_night : R.color.dark10);

        int shadowRadius = PixelUtils.dp2px(3f);
        int offsetDy = PixelUtils.dp2px(1);
        // Horizontal offset is a raw 1 px, while the vertical offset is converted from 1 dp.
        int offsetDx = 1;
        ShadowDrawable.setShadowDrawable(v, bgColor, radius, shadowColor, shadowRadius
                , offsetDx, offsetDy);
    }

    private void changeBtnTxtAndIcon(SortBtn sortBtn) {
        int status = sortBtn.getSortStatus();
        if (status != 0) {
            // Active text is white in day mode and dark_night in black mode; the icon points down
            // for state 1 and up for state 2.
            sortBtn.getBtnTxV().setTextColor(getResources().getColor(!CommonUtil.isBlackMode() ? R.color.white : R.color.dark_night));
            sortBtn.getBtnIcon().setImageResource(sortBtn.getSortStatus() == 1 ? R.mipmap.icon_sort_checked_down : R.mipmap.icon_sort_checked_up);
        } else {
            sortBtn.getBtnTxV().setTextColor(getResources().getColor(!CommonUtil.isBlackMode() ? R.color.dark : R.color.dark_night));
            sortBtn.getBtnIcon().setImageResource(R.mipmap.icon_sort);
        }
    }


    /**
     * Per-button sort state plus its text and icon views; an inner class, so each instance holds
     * its fragment.
     */
    public class SortBtn {
        private int viewId;
        private int sortStatus;//  0  （默认）  1（降序） 2 （升序）
        private TextView btnTxV;
        private ImageView btnIcon;

        public int getViewId() {
            return viewId;
        }

        public void setViewId(int viewId) {
            this.viewId = viewId;
        }

        public int getSortStatus() {
            return sortStatus;
        }

        public void setSortStatus(int sortStatus) {
            this.sortStatus = sortStatus;
        }

        public TextView getBtnTxV() {
            return btnTxV;
        }

        public void setBtnTxV(TextView btnTxV) {
            this.btnTxV = btnTxV;
        }

        public ImageView getBtnIcon() {
            return btnIcon;
        }

        public void setBtnIcon(ImageView btnIcon) {
            this.btnIcon = btnIcon;
        }
    }
}
