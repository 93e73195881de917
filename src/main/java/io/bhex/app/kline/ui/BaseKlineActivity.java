/*
 * The pair from the extra gives the "exchangeId.symbolId" key used for the depth subscription. The
 * saved interval, main-chart and sub-chart tags are read from MMKV into the static KlineKind
 * fields. Tab presses reach changeCheckItem: tabs 0 to 3 map through TAB_TAGS to switchInterval,
 * tab 4 opens the options pop-up and tab 5 shows the depth page. Pop-up choices reach
 * selectItemTab, which switches the interval, saves and redraws a main or sub indicator, or opens
 * the settings screen. While the screen is resumed, depth pushes flow into showDepth.
 */
package io.bhex.app.kline.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvevio.depth.DepthData;
import com.ralvevio.depth.DepthView;
import com.ralvevio.kline.KlineKind;
import com.ralvevio.kline.widget.TabButtonItem;
import com.ralvevio.kline.widget.tab.KLineTabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.base.SimplePresenter;
import io.bhex.app.kline.ui.holder.LandViewHolder;
import io.bhex.app.kline.ui.holder.PortViewHolder;
import io.bhex.app.view.TopBar;
import io.bhex.app.view.WrapContentHeightViewPager;
import io.bhex.sdk.data_manager.MMKVManager;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DepthResponse;
import io.bhex.sdk.socket.NetWorkObserver;

/**
 * The k-line screen of one pair (extra "coinPair"): the interval tabs (15m, 1h, 4h, 1d, more,
 * depth), the chart pager (page 0 the depth chart, page 1 the KlineFragment), the chart options
 * pop-up, and below the order book, trades and token brief pages. PortViewHolder and LandViewHolder
 * switch the portrait and landscape arrangements.
 */
public abstract class BaseKlineActivity extends BaseActivity<SimplePresenter, SimplePresenter.SimpleUI>
        implements SimplePresenter.SimpleUI, KlineTabPopWindow.SelectKTabListener, KLineTabLayout.CheckTabListener {
    /**
     * Interval tags of the first four tab buttons, in tab order.
     */
    private static final String[] TAB_TAGS = {"kind_t_15m", "kind_t_1h", "kind_t_4h", "kind_t_1d"};

    private CoinPairBean coinPair;
    private String symbol;
    private KlineFragment klineFragment;
    private PortViewHolder portViewHolder;
    private LandViewHolder landViewHolder;
    private KlineTabPopWindow tabPopWindow;
    private KLineTabLayout tabLayout;
    private DepthView depthView;
    private TextView bookView;
    /**
     * Makes the first interval request happen only once for this activity.
     */
    private boolean started;
    /**
     * Only the first depth snapshot of each push is drawn; an empty or missing list is skipped.
     */
    private final NetWorkObserver<DepthResponse> depthObserver = new NetWorkObserver<DepthResponse>() {
        @Override
        public void onShowUI(DepthResponse response) {
            if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                showDepth(response.getData().get(0));
            }
        }

        @Override
        public void onError(String error) {
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_kline;
    }

    @Override
    protected SimplePresenter createPresenter() {
        return new SimplePresenter();
    }

    @Override
    protected SimplePresenter.SimpleUI getUI() {
        return this;
    }

    public KlineFragment getKlineFragment() {
        return klineFragment;
    }

    @Override
    protected void initView() {
        super.initView();
        coinPair = (CoinPairBean) getIntent().getSerializableExtra("coinPair");
        // The same key form the presenters build.
        symbol = coinPair.getExchangeId() + "." + coinPair.getSymbolId();
        MMKVManager mmkv = MMKVManager.getInstance();
        // Restored before onAttachedToWindow, whose first switchInterval uses KIND_T.
        KlineKind.KIND_T = mmkv.getKind_T_Tag();
        KlineKind.KIND_MAIN = mmkv.getKind_M_Tag();
        KlineKind.KIND_SUB = mmkv.getKind_S_Tag();
        String name = coinPair.getBaseTokenId() + "/" + coinPair.getQuoteTokenName();
        ((TopBar) findViewById(R.id.topBar)).setTitle(name);

        klineFragment = new KlineFragment();
        Bundle args = new Bundle();
        args.putSerializable("coinPair", coinPair);
        klineFragment.setArguments(args);
        WrapContentHeightViewPager infoPager = findViewById(R.id.viewPager);
        // Both fragments are added in one transaction.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.kline_container, klineFragment)
                .add(R.id.token_brief_container, new TokenBriefIntroductionFragment(infoPager))
                .commit();
        ViewPager chartPager = findViewById(R.id.viewPagerKline);
        chartPager.setAdapter(childPages(chartPager));
        // Starts on page 1, the k-line chart; page 0 is the depth chart.
        chartPager.setCurrentItem(1);
        infoPager.setAdapter(childPages(infoPager));
        bookView = findViewById(R.id.kline_book);
        infoPager.setObjectForPosition(bookView, 0);
        infoPager.setObjectForPosition(findViewById(R.id.kline_trades), 1);
        int[] infoTabs = {R.id.kline_tab_book, R.id.kline_tab_trades, R.id.kline_tab_brief};
        for (int i = 0; i < infoTabs.length; i++) {
            // A per-iteration copy of i for the click lambda.
            int page = i;
            findViewById(infoTabs[i]).setOnClickListener(v -> showInfoPage(infoPager, infoTabs, page));
        }
        showInfoPage(infoPager, infoTabs, 0);
        depthView = findViewById(R.id.depthView);

        tabLayout = findViewById(R.id.tab_kline);
        ArrayList<TabButtonItem> tabs = new ArrayList<>();
        int[] titles = {R.string.kline_15m, R.string.kline_1h, R.string.kline_4h, R.string.kline_1d, R.string.kline_more, R.string.kline_depth};
        for (int i = 0; i < titles.length; i++) {
            // Index 4 is the tab that opens the pop-up in changeCheckItem.
            tabs.add(new TabButtonItem(getString(titles[i]), i == 4 ? 2 : 1, "0"));
        }
        tabLayout.setTabList(tabs);
        tabLayout.setCheckTabListener(this);
        tabPopWindow = new KlineTabPopWindow(this, this);
        // Collects the labels of the pop-up's interval options, keyed by their "kind_t_" tag, into
        // kind_t_map; other children are skipped.
        for (int i = 0; i < tabPopWindow.mRootView.getChildCount(); i++) {
            View option = tabPopWindow.mRootView.getChildAt(i);
            if (option.getTag() != null && option.getTag().toString().startsWith("kind_t_")) {
                KlineKind.kind_t_map.put(option.getTag().toString(), ((TextView) option).getText().toString());
            }
        }

        portViewHolder = new PortViewHolder(this);
        portViewHolder.initView();
        // Inflated with the root only for layout params and not attached; LandViewHolder receives
        // it.
        View landHeader = getLayoutInflater().inflate(R.layout.layout_kline_land_header, findViewById(R.id.rootKlineView), false);
        ((TextView) landHeader.findViewById(R.id.kline_land_name)).setText(name);
        landViewHolder = new LandViewHolder(this, landHeader);
        landViewHolder.initView();
        // onConfigurationChanged runs only on later changes, so a screen that opens in landscape
        // switches its layout here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portViewHolder.hideAllView();
            landViewHolder.showAllView();
        }
    }

    /** Pages that are the pager's own children from the layout, in order. */
    private static PagerAdapter childPages(ViewPager pager) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) pages.add(pager.getChildAt(i));
        // The offscreen limit equals the page count, so the pager keeps every page. destroyItem
        // does nothing because the pages are layout children that stay in the pager.
        pager.setOffscreenPageLimit(pages.size());
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's object is its view itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The view is already a child of the container, so it is returned without being
                // added.
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }
        };
    }

    private void showInfoPage(ViewPager pager, int[] tabs, int page) {
        pager.setCurrentItem(page);
        // Only the chosen tab is selected. The order book header shows with page 0 and the trades
        // header with page 1; page 2 shows neither.
        for (int i = 0; i < tabs.length; i++) findViewById(tabs[i]).setSelected(i == page);
        findViewById(R.id.entrust_header).setVisibility(page == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.latest_header).setVisibility(page == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The first interval is asked for once the chart is in the window: showKline drops a page that
     * comes earlier.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!started) {
            started = true;
            switchInterval(KlineKind.KIND_T);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed on resume and unsubscribed on pause, so depth is drawn only while the screen
        // is in front.
        QuoteApi.SubDepth(symbol, depthObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QuoteApi.UnSubDepth(symbol, depthObserver);
    }

    /** Back from the indicator settings: redraw with the saved parameters. */
    @Override
    protected void onRestart() {
        super.onRestart();
        klineFragment.reloadChart();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portViewHolder.hideAllView();
            landViewHolder.showAllView();
        } else {
            landViewHolder.hideAllView();
            portViewHolder.showAllView();
        }
    }

    /** Shows the interval of a "kind_t_" tag on the chart page; "kind_t_1fenshi" is the 1m time-share line. */
    private void switchInterval(String tag) {
        // Kept both in memory and in MMKV, so the next opening starts on this interval.
        KlineKind.KIND_T = tag;
        MMKVManager.getInstance().saveKind_T_Tag(tag);
        ((ViewPager) findViewById(R.id.viewPagerKline)).setCurrentItem(1);
        if (tag.equals("kind_t_1fenshi")) {
            klineFragment.switchTime("1m");
        } else {
            // Takes the text after the last underscore: "kind_t_15m" gives "15m" and "kind_t_1d"
            // gives "1d".
            klineFragment.switchKlineTypeByString(tag.substring(tag.lastIndexOf('_') + 1));
        }
        if (tabLayout.getChildCount() > 4) tabLayout.setMoreDefaultStyle(getString(R.string.kline_more));
        tabLayout.requestLayout();
    }

    @Override
    public void changeCheckItem(int index, TabButtonItem item) {
        // For example, index 2 gives "kind_t_4h".
        if (index < TAB_TAGS.length) {
            switchInterval(TAB_TAGS[index]);
        } else if (index == 4) {
            tabPopWindow.show(tabLayout);
        } else {
            ((ViewPager) findViewById(R.id.viewPagerKline)).setCurrentItem(0);
        }
    }

    @Override
    public void selectItemTab(int pos, String tag, String label) {
        // Pop-up positions 0 and 1 choose an interval, 2 the main-chart indicator and 3 the
        // sub-chart indicator; any higher position opens the settings.
        if (pos <= 1) {
            switchInterval(tag);
        } else if (pos == 2) {
            KlineKind.KIND_MAIN = tag;
            MMKVManager.getInstance().saveKind_M_Tag(tag);
            klineFragment.switchKlineDraw(2, tag);
        } else if (pos == 3) {
            KlineKind.KIND_SUB = tag;
            MMKVManager.getInstance().saveKind_S_Tag(tag);
            klineFragment.switchKlineDraw(3, tag);
        } else {
            // Changes made there reach the chart through onRestart when the user comes back.
            startActivity(new Intent(this, KlineSettingActivity.class));
        }
    }

    /** Both sides of the book on the depth chart (cumulative amounts) and on the order book page. */
    private void showDepth(DepthResponse.DepthBean depth) {
        List<DepthData.DepthItem> bids = cumulative(depth.b);
        // Amounts are summed in the order the bids are received and then reversed. For example,
        // bids [100:2, 99:3] give (100,2),(99,5) and then (99,5),(100,2).
        Collections.reverse(bids);
        depthView.setData(bids, cumulative(depth.a));
        StringBuilder book = new StringBuilder();
        // Asks are written in reverse of the received order, then a blank line, then the bids in
        // received order.
        for (int i = depth.a.size() - 1; i >= 0; i--) book.append(depth.a.get(i).get(0)).append("    ").append(depth.a.get(i).get(1)).append('\n');
        book.append('\n');
        for (List<String> level : depth.b) book.append(level.get(0)).append("    ").append(level.get(1)).append('\n');
        // trim drops the final newline.
        bookView.setText(book.toString().trim());
    }

    private static List<DepthData.DepthItem> cumulative(List<List<String>> levels) {
        List<DepthData.DepthItem> items = new ArrayList<>();
        float sum = 0;
        for (List<String> level : levels) {
            // A running total: asks [10:1, 11:2] give (10,1) and then (11,3).
            sum += Float.parseFloat(level.get(1));
            DepthData.DepthItem item = new DepthData.DepthItem();
            item.setxData(Float.parseFloat(level.get(0)));
            item.setyData(sum);
            items.add(item);
        }
        return items;
    }
}
