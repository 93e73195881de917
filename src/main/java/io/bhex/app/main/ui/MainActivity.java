package io.bhex.app.main.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.base.SimplePresenter;
import io.bhex.app.bottom.LottieTabLayout;
import io.bhex.app.bottom.LottieTabView;
import io.bhex.app.market.ui.MarketFragment;

/**
 * The main screen: the bottom tab bar and the page of the selected tab.
 */
public class MainActivity extends BaseActivity<SimplePresenter, SimplePresenter.SimpleUI> implements SimplePresenter.SimpleUI {
    /** Intent extra: view id of the bottom tab to open (default main_home_tab). */
    public static final String EXTRA_TAB = "tab";
    private static MainActivity sInstance;
    private LottieTabLayout mTabLayout;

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
        mTabLayout.setSelectedItemId(getIntent().getIntExtra(EXTRA_TAB, R.id.main_home_tab));
    }

    private void showTab(LottieTabView tab, int id) {
        viewFinder.textView(R.id.main_tab_title).setText(
                ((android.widget.TextView) tab.findViewById(R.id.tab_name)).getText());
        showMarket(id == R.id.main_market_tab);
    }

    /** The market tab shows the market lists (MarketFragment), created when first shown. */
    private void showMarket(boolean show) {
        Fragment market = getSupportFragmentManager().findFragmentByTag("market");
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
        ft.commitNow();
        viewFinder.find(R.id.main_tab_title).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
