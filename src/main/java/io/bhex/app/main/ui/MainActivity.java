/*
 * Selecting a bottom tab copies the tab's name into the title, then updates both content kinds.
 * showWebTab hides every web tab and shows or creates the one for the home, trade, contract or
 * assets tab. showMarket shows or hides the native MarketFragment. A WebViewFragment is created
 * the first time its tab is chosen, kept in mWebTabs by tab id and reused after that. Back presses
 * and activity results go to the web fragment of the current tab. A sticky CoinPairBean can move
 * the screen to a trade tab when it starts.
 */
package io.bhex.app.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.base.SimplePresenter;
import io.bhex.app.bottom.LottieTabLayout;
import io.bhex.app.bottom.LottieTabView;
import io.bhex.app.market.ui.MarketFragment;
import io.bhex.app.web.WebViewFragment;
import io.bhex.sdk.UrlsConfig;
import io.bhex.app.trade.ui.HomePopAdsDialog;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.data_manager.MMKVManager;
import io.bhex.sdk.enums.COIN_TYPE;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.utils.bean.BannerBean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The main screen: the bottom tab bar and the page of the selected tab.
 */
public class MainActivity extends BaseActivity<SimplePresenter, SimplePresenter.SimpleUI> implements SimplePresenter.SimpleUI {
    /** Extra: the view id of the tab to show. */
    public static final String EXTRA_TAB = "tab";
    /** The home pop-up ads are shown again only this long after they were last shown. */
    static final long POP_ADS_INTERVAL = 24 * 3600 * 1000L;
    /**
     * Set in initView and cleared in onDestroy only if it still points to this instance, so an
     * older instance's destroy never clears a newer one.
     */
    private static MainActivity sInstance;
    private LottieTabLayout mTabLayout;
    private final SparseArray<WebViewFragment> mWebTabs = new SparseArray<>();
    /**
     * The tab selected last, even one without a web fragment; it routes back presses and activity
     * results.
     */
    private int mTabId;

    public static MainActivity getInstance() {
        return sInstance;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected SimplePresenter createPresenter() {
        return new SimplePresenter();
    }

    @Override
    protected SimplePresenter.SimpleUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        sInstance = this;
        mTabLayout = viewFinder.find(R.id.main_tab_layout);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        mTabLayout.setTabLayoutSelectListener(this::showTab);
        // The start tab comes from EXTRA_TAB, or the home tab when the extra is absent.
        mTabLayout.setSelectedItemId(getIntent().getIntExtra(EXTRA_TAB, R.id.main_home_tab));
        // A sticky pair asking for a tab switch is removed once it has been used; any other pair
        // is left where it is.
        showTradeTab(EventBus.getDefault().getStickyEvent(CoinPairBean.class));
        showHomePopAds();
    }

    /** A pair to trade, posted sticky as this screen is started (the H5 bridge's trade): its trade tab. */
    private void showTradeTab(CoinPairBean pair) {
        if (pair != null && pair.isNeedSwitchTradeTab()) {
            EventBus.getDefault().removeStickyEvent(pair);
            // Perpetual contract pairs open the contract trade tab, and all others open the spot
            // trade tab.
            mTabLayout.setSelectedItemId(pair.getCoinType() == COIN_TYPE.COIN_TYPE_PERPETUAL_CONTRACT.getCoinType()
                    ? R.id.main_contract_trade_tab : R.id.main_trade_tab);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without the extra leaves the current tab as it is.
        if (intent.hasExtra(EXTRA_TAB)) {
            mTabLayout.setSelectedItemId(intent.getIntExtra(EXTRA_TAB, R.id.main_home_tab));
        }
    }

    /** Once the app config is at hand: its home pop-up ads, unless they were shown lately. */
    private void showHomePopAds() {
        AppConfigManager.GetInstance().getAppConfig(new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean response) {
                List<BannerBean> ads = AppConfigManager.GetInstance().getHomePopAds();
                // isAlive covers an answer that arrives after the screen has closed. For example,
                // ads last shown at 09:00 appear again no earlier than 09:00 the next day.
                if (isAlive() && ads != null && !ads.isEmpty()
                        && System.currentTimeMillis() - MMKVManager.getInstance().getShowTime() >= POP_ADS_INTERVAL) {
                    new HomePopAdsDialog(MainActivity.this, ads, null, null).ShowDialog();
                }
            }
        });
    }

    private void showTab(LottieTabView tab, int id) {
        viewFinder.textView(R.id.main_tab_title).setText(
                ((android.widget.TextView) tab.findViewById(R.id.tab_name)).getText());
        showWebTab(id);
        showMarket(id == R.id.main_market_tab);
    }

    /** The market tab shows the market lists (MarketFragment), created when first shown. */
    private void showMarket(boolean show) {
        Fragment market = getSupportFragmentManager().findFragmentByTag("market");
        // If the market page was never created, it is not created just to be hidden.
        if (market == null && !show) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (market == null) {
            ft.add(R.id.main_content, new MarketFragment(), "market");
        } else if (show) {
            ft.show(market);
        } else {
            ft.hide(market);
        }
        // commitNow applies the change at once, before the title's visibility is set.
        ft.commitNow();
        viewFinder.find(R.id.main_tab_title).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /** The tabs that have no native screen show their page of the H5 site. */
    private void showWebTab(int id) {
        mTabId = id;
        // The market tab and any tab not listed map to null, so no web page is created for it and
        // all web tabs stay hidden.
        String page = id == R.id.main_home_tab ? "Home" : id == R.id.main_trade_tab ? "Trade"
                : id == R.id.main_contract_trade_tab ? "Contract" : id == R.id.main_asset ? "Assets" : null;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every web tab is hidden first, so at most one is shown.
        for (int i = 0; i < mWebTabs.size(); i++) {
            transaction.hide(mWebTabs.valueAt(i));
        }
        WebViewFragment fragment = mWebTabs.get(id);
        if (fragment != null) {
            transaction.show(fragment);
        } else if (page != null) {
            Bundle args = new Bundle();
            // For example, the trade tab loads API_H5_URL + "/tab/Trade.html".
            args.putString(WebViewFragment.KEY_URL, UrlsConfig.API_H5_URL + "/tab/" + page + ".html");
            args.putBoolean(WebViewFragment.MAINFRAGMENT, true);
            fragment = new WebViewFragment();
            fragment.setArguments(args);
            // Lets the page show or hide the bottom tab bar.
            fragment.SetShowMainTabListener(show -> mTabLayout.setVisibility(show ? View.VISIBLE : View.GONE));
            mWebTabs.put(id, fragment);
            transaction.add(R.id.main_content, fragment, page);
        }
        // commitAllowingStateLoss does not throw when the activity's state has already been saved,
        // for example during onNewIntent.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        WebViewFragment fragment = mWebTabs.get(mTabId);
        // With no web tab, or when GoBack returns false, the activity handles back itself.
        if (fragment == null || !fragment.GoBack()) {
            super.onBackPressed();
        }
    }

    /** The photo pickers of a tab's page are started from this activity. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebViewFragment fragment = mWebTabs.get(mTabId);
        if (fragment != null) {
            // Only the current tab's fragment receives the result.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
