package io.bhex.app.main.ui;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.base.SimplePresenter;
import io.bhex.app.bottom.LottieTabLayout;
import io.bhex.app.bottom.LottieTabView;
import io.bhex.app.trade.ui.HomePopAdsDialog;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.data_manager.MMKVManager;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.utils.bean.BannerBean;

import java.util.List;

/**
 * The main screen: the bottom tab bar and the page of the selected tab.
 */
public class MainActivity extends BaseActivity<SimplePresenter, SimplePresenter.SimpleUI> implements SimplePresenter.SimpleUI {
    /** The home pop-up ads are shown again only this long after they were last shown. */
    static final long POP_ADS_INTERVAL = 24 * 3600 * 1000L;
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
        mTabLayout.setSelectedItemId(R.id.main_home_tab);
        showHomePopAds();
    }

    /** Once the app config is at hand: its home pop-up ads, unless they were shown lately. */
    private void showHomePopAds() {
        AppConfigManager.GetInstance().getAppConfig(new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean response) {
                List<BannerBean> ads = AppConfigManager.GetInstance().getHomePopAds();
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
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
