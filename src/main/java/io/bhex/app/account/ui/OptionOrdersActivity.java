/*
 * Hosts the option order screens as two tabs in a ViewPager, with titles from TITLES and a tab
 * layout bound to the pager.
 */
package io.bhex.app.account.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.base.SimplePresenter;
import io.bhex.app.skin.view.SkinTabLayout;
import io.bhex.app.view.TopBar;

/**
 * The user's option orders: open orders and positions, as two tabs.
 */
public class OptionOrdersActivity extends BaseActivity<SimplePresenter, SimplePresenter.SimpleUI> implements SimplePresenter.SimpleUI {
    /**
     * Order matters: index 0 titles the open-order tab and index 1 the holdings tab, matching
     * getItem, and the array length sets the page count.
     */
    private static final int[] TITLES = {R.string.string_current_entrust, R.string.string_option_hold};

    @Override
    protected int getContentView() {
        return R.layout.activity_option_orders_layout;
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
        TopBar topBar = viewFinder.find(R.id.topBar);
        setTopbarNight(topBar);
        topBar.setTitle(getString(R.string.string_option_orders));
        ViewPager viewPager = viewFinder.find(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position other than 0 gets the holdings fragment, so the pager relies on a
                // count of two. FragmentPagerAdapter calls this only when that page's fragment is
                // not already held by the fragment manager.
                return position == 0 ? new CurrentOptionEntrustOrderFragment() : new CurrentOptionHoldOrderFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        // Bound after the adapter is set, so the tab layout takes its tabs and titles from the
        // pager.
        viewFinder.<SkinTabLayout>find(R.id.tabLayout).setupWithViewPager(viewPager);
    }
}
