package io.bhex.app.account.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AllOrderPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.event.OrderFilterEvent;
import io.bhex.app.event.RevokeOrderEvent;
import io.bhex.app.skin.view.SkinTabLayout;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.DialogUtils;
import io.bhex.app.utils.KeyBoardUtil;
import io.bhex.app.view.TopBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AllOrdersActivity extends BaseActivity<AllOrderPresenter, AllOrderPresenter.AllOrderUI>
        implements AllOrderPresenter.AllOrderUI, View.OnClickListener, ViewPager.OnPageChangeListener {
    private SkinTabLayout tabLayout;
    private ViewPager viewPager;
    private View filterLayout;
    private TopBar topBar;
    private View revokeAllOrders;
    private EntrustAdapter entrustAdapter;
    private EditText baseTokenEt;
    private EditText quoteTokenEt;
    private RadioGroup orderStatusRadio;
    private RadioGroup priceModeRadio;
    private ArrayList<Pair<String, Fragment>> items;
    private boolean isShowFilter = false;
    private OrderFilterEvent filterEventCurrent = new OrderFilterEvent();
    private OrderFilterEvent filterEventHistory = new OrderFilterEvent();
    private boolean isOpenOrders = true;
    private OrderFilterEvent currentFilterEvent;

    @Override
    protected int getContentView() {
        return R.layout.activity_all_orders_layout;
    }

    @Override
    protected AllOrderPresenter createPresenter() {
        return new AllOrderPresenter();
    }

    @Override
    protected AllOrderPresenter.AllOrderUI getUI() {
        return this;
    }

    /**
     * Tab 0 is the open-orders tab, so its filter is active first. The pager only reports later
     * page changes through onPageSelected.
     */
    @Override
    protected void initView() {
        super.initView();
        filterLayout = viewFinder.find(R.id.filter_layout);
        topBar = viewFinder.find(R.id.topBar);
        topBar.setLeftImg(R.mipmap.btn_head_back);
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes an open filter panel first; it finishes the activity only when the
                // panel is hidden.
                if (isShowFilter) {
                    closeKeyBoard();
                    isShowFilter = false;
                    filterLayout.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });
        topBar.setRightImg(R.mipmap.icon_book_setting);
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShowFilter) {
                    isShowFilter = true;
                    filterLayout.setVisibility(View.VISIBLE);
                } else {
                    closeKeyBoard();
                    isShowFilter = false;
                    filterLayout.setVisibility(View.GONE);
                }
            }
        });
        tabLayout = viewFinder.find(R.id.tabLayout);
        viewPager = viewFinder.find(R.id.viewPager);
        revokeAllOrders = viewFinder.find(R.id.revoke_all_orders);

        baseTokenEt = viewFinder.editText(R.id.baseToken);
        quoteTokenEt = viewFinder.editText(R.id.quoteToken);
        orderStatusRadio = viewFinder.find(R.id.order_status_group);
        priceModeRadio = viewFinder.find(R.id.price_mode_group);

        // Must be set before any page is selected, because btn_complete posts this reference.
        currentFilterEvent = filterEventCurrent;

        initTabs();
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        // A view with a click listener takes the touches, so taps on the filter panel do not reach
        // the views beneath it. The switch in onClick ignores this id.
        viewFinder.find(R.id.filter_layout).setOnClickListener(this);
        viewFinder.find(R.id.revoke_all_orders).setOnClickListener(this);
        viewFinder.find(R.id.btn_reset).setOnClickListener(this);
        viewFinder.find(R.id.btn_complete).setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);

        // Writes go to the filter of the tab named by isOpenOrders, not to currentFilterEvent.
        // setFilterView's check() calls land here as well.
        orderStatusRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An empty string means no side filter. BUY and SELL are the only other values
                // stored.
                if (isOpenOrders) {
                    switch (checkedId) {
                        case R.id.order_status_all:
                            filterEventCurrent.side = "";
                            break;

                        case R.id.order_status_buy:
                            filterEventCurrent.side = "BUY";
                            break;

                        case R.id.order_status_sell:
                            filterEventCurrent.side = "SELL";
                            break;
                    }
                } else {
                    switch (checkedId) {
                        case R.id.order_status_all:
                            filterEventHistory.side = "";
                            break;

                        case R.id.order_status_buy:
                            filterEventHistory.side = "BUY";
                            break;

                        case R.id.order_status_sell:
                            filterEventHistory.side = "SELL";
                            break;
                    }
                }
            }
        });

        priceModeRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An empty string means any price mode. LIMIT and MARKET are the only other values
                // stored.
                if (isOpenOrders) {
                    switch (checkedId) {
                        case R.id.price_mode_all:
                            filterEventCurrent.priceMode = "";
                            break;

                        case R.id.price_mode_limited:
                            filterEventCurrent.priceMode = "LIMIT";
                            break;

                        case R.id.price_mode_market:
                            filterEventCurrent.priceMode = "MARKET";
                            break;
                    }
                } else {
                    switch (checkedId) {
                        case R.id.price_mode_all:
                            filterEventHistory.priceMode = "";
                            break;

                        case R.id.price_mode_limited:
                            filterEventHistory.priceMode = "LIMIT";
                            break;

                        case R.id.price_mode_market:
                            filterEventHistory.priceMode = "MARKET";
                            break;
                    }
                }
            }
        });
    }

    /**
     * List order fixes the page positions that onPageSelected switches on: 0 current, 1 history, 2
     * deals.
     */
    private void initTabs() {
        items = new ArrayList<>();
        items.add(new Pair<>(getString(R.string.string_current_entrust), new CurrentEntrustOrderFragment()));
        items.add(new Pair<>(getString(R.string.string_history_entrust), new HistoryEntrustOrderFragment()));
        items.add(new Pair<>(getString(R.string.string_history_deal), new HistoryDealRecordFragment()));

        entrustAdapter = new EntrustAdapter(getSupportFragmentManager());
        viewPager.setAdapter(entrustAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // scrollable tabs, centered
        tabLayout.setTabMode(0);
        tabLayout.setTabGravity(1);


        // Indicator width is set through CommonUtil with 15 and 15 for both sides.
        CommonUtil.setUpIndicatorWidthByReflex(tabLayout, 15, 15);
    }

    private void showRevokeOrdersDialog() {
        DialogUtils.showDialog(AllOrdersActivity.this, getString(R.string.string_reminder),
                getString(R.string.string_revoke_all_symbols_orders_tips),
                getString(R.string.string_sure),
                getString(R.string.string_cancel), false, new DialogUtils.OnButtonEventListener() {
                    @Override
                    public void onConfirm() {
                        // The dialog only posts the event. Whoever subscribes to RevokeOrderEvent
                        // does the actual cancelling.
                        EventBus.getDefault().post(new RevokeOrderEvent());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Filters take effect only here. Reset and radio changes edit the stored event but
            // post nothing.
            case R.id.btn_complete:
                closeKeyBoard();
                // Trimmed, so text made only of spaces is stored as an empty token.
                String baseToken = viewFinder.editText(R.id.baseToken).getText().toString().trim();
                String quoteToken = viewFinder.editText(R.id.quoteToken).getText().toString().trim();
                if (isOpenOrders) {
                    filterEventCurrent.baseToken = baseToken;
                    filterEventCurrent.quoteToken = quoteToken;
                } else {
                    filterEventHistory.baseToken = baseToken;
                    filterEventHistory.quoteToken = quoteToken;
                }
                // Posts the same shared event object each time, not a copy. After a tab switch it
                // is the object for the selected tab.
                EventBus.getDefault().post(currentFilterEvent);
                isShowFilter = false;
                filterLayout.setVisibility(View.GONE);
                break;
            // The setChecked calls fire the radio listeners, which already write "".
            // resetFilterConditions then clears the token fields as well.
            case R.id.btn_reset:
                baseTokenEt.setText("");
                quoteTokenEt.setText("");
                ((RadioButton) viewFinder.find(R.id.order_status_all)).setChecked(true);
                ((RadioButton) viewFinder.find(R.id.price_mode_all)).setChecked(true);
                resetFilterConditions();
                break;
            case R.id.revoke_all_orders:
                showRevokeOrdersDialog();
                break;
            default:
                break;

        }
    }

    /**
     * Clears only the filter of the tab selected now; the other tab keeps its conditions.
     */
    private void resetFilterConditions() {
        if (isOpenOrders) {
            filterEventCurrent.baseToken = "";
            filterEventCurrent.quoteToken = "";
            filterEventCurrent.side = "";
            filterEventCurrent.priceMode = "";
        } else {
            filterEventHistory.baseToken = "";
            filterEventHistory.quoteToken = "";
            filterEventHistory.side = "";
            filterEventHistory.priceMode = "";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The keyboard is hidden on every back press. The press is consumed only when it closes
        // the filter panel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeKeyBoard();
            if (isShowFilter) {
                isShowFilter = false;
                filterLayout.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeKeyBoard() {
        KeyBoardUtil.closeKeybord(viewFinder.textView(R.id.baseToken), AllOrdersActivity.this);
    }

    /**
     * FragmentPagerAdapter keeps every fragment for the activity's lifetime. getItem hands back
     * the instances built in initTabs rather than new ones.
     */
    private class EntrustAdapter extends FragmentPagerAdapter {

        public EntrustAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position).second;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).first;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // isOpenOrders must change before setFilterView. Its radio check() calls trigger the
        // listeners, which write into the filter chosen by isOpenOrders; with the old value the
        // restored choices would land in the other tab's filter.
        if (position == 0) {
            isOpenOrders = true;
            currentFilterEvent = filterEventCurrent;
            revokeAllOrders.setVisibility(View.VISIBLE);
            topBar.getRightImg().setVisibility(View.VISIBLE);
            setFilterView();
        } else if (position == 1) {
            isOpenOrders = false;
            currentFilterEvent = filterEventHistory;
            revokeAllOrders.setVisibility(View.GONE);
            topBar.getRightImg().setVisibility(View.VISIBLE);
            setFilterView();
        } else {
            isOpenOrders = false;
            revokeAllOrders.setVisibility(View.GONE);
            topBar.getRightImg().setVisibility(View.GONE);
        }
    }


    /**
     * Copies the selected tab's stored filter into the shared panel. Both order tabs use one set
     * of inputs.
     */
    private void setFilterView() {
        baseTokenEt.setText(currentFilterEvent.baseToken);
        quoteTokenEt.setText(currentFilterEvent.quoteToken);

        // Empty or null selects "all". Any value other than BUY or SELL leaves the radio as it
        // was.
        if (TextUtils.isEmpty(currentFilterEvent.side)) {
            orderStatusRadio.check(R.id.order_status_all);
        } else {
            if (currentFilterEvent.side.equalsIgnoreCase("BUY")) {
                orderStatusRadio.check(R.id.order_status_buy);
            } else if (currentFilterEvent.side.equalsIgnoreCase("SELL")) {
                orderStatusRadio.check(R.id.order_status_sell);
            }
        }

        if (TextUtils.isEmpty(currentFilterEvent.priceMode)) {
            priceModeRadio.check(R.id.price_mode_all);
        } else {
            if (currentFilterEvent.priceMode.equalsIgnoreCase("LIMIT")) {
                priceModeRadio.check(R.id.price_mode_limited);
            } else if (currentFilterEvent.priceMode.equalsIgnoreCase("MARKET")) {
                priceModeRadio.check(R.id.price_mode_market);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
