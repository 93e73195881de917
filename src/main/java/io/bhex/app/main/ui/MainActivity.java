package io.bhex.app.main.ui;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.base.SimplePresenter;
import io.bhex.app.bottom.LottieTabLayout;
import io.bhex.app.bottom.LottieTabView;
import io.bhex.app.utils.IntentUtils;

/**
 * The main screen: the bottom tab bar and the page of the selected tab.
 */
public class MainActivity extends BaseActivity<SimplePresenter, SimplePresenter.SimpleUI> implements SimplePresenter.SimpleUI {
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
        mTabLayout.setSelectedItemId(startTab());
    }

    /** The tab asked for by IntentUtils.EXTRA_MAIN_TAB, else home. */
    private int startTab() {
        return getIntent().getIntExtra(IntentUtils.EXTRA_MAIN_TAB, R.id.main_home_tab);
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
