/*
 * Shows one staking product: it takes a product from the launching intent, fills in the amounts,
 * sold percentage, rate, dates and rules text, then asks the presenter for fresh data on every
 * resume and redraws through showFinanceDetail and updateFinance. The product's status decides
 * what the buttons show: a pre-start countdown, an enabled purchase button, or a disabled sold-out
 * or finished button. Status also lights milestones on a date timeline. The countdown is a
 * Runnable that decrements mRemainSec once a second, sends its text to the button through
 * mHandler, and asks for the detail again when it reaches zero. Purchase requires login first,
 * then opens the purchase screen for the product id.
 */
package io.bhex.app.finance.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.google.android.material.tabs.TabLayout;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.finance.presenter.StakingProductDetailPresenter;
import io.bhex.app.utils.ActivityCache;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.account.LoginResultCallback;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.finance.bean.ProductsBean;

public class StakingProductDetailActivity extends BaseActivity<StakingProductDetailPresenter
        , StakingProductDetailPresenter.StakingProductDetailUI>
        implements StakingProductDetailPresenter.StakingProductDetailUI, View.OnClickListener {

    private TopBar topBar;

    private TabLayout tabLayout;
    /**
     * Current product. It comes from the intent extra "detail", is replaced by each non-null
     * presenter response, and is read by updateFinance, the rules tab and the purchase click.
     */
    private ProductsBean financeBean;

    private TextView returnRateTx;

    private TextView tipsContentTx;

    private ProgressBar progressbar;

    /**
     * Created in initView with the no-argument constructor, so it is bound to that thread's
     * looper. Its messages and delayed posts run there, and message what 1 carries the countdown
     * text for btnTimePurchase.
     */
    Handler mHandler;

    Runnable mRunnable;

    private Button btnPurchase;
    private Button btnTimePurchase;

    /**
     * Seconds left before subscription opens. updateFinance sets it for status 0, and mRunnable
     * decrements it on each tick.
     */
    private long mRemainSec;

    @Override
    protected int getContentView() {
        return R.layout.activity_staking_product_detail_layout;
    }

    @Override
    protected StakingProductDetailPresenter createPresenter() {
        return new StakingProductDetailPresenter();
    }

    @Override
    protected StakingProductDetailPresenter.StakingProductDetailUI getUI() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the cache holds this screen only while it
        // exists.
        ActivityCache.getInstance().addFinanceActivity(this);
    }

    @Override
    protected void initView() {
        super.initView();
        topBar = viewFinder.find(R.id.topBar);

        Intent intent = getIntent();
        if (intent != null) {
            // Stays null if the extra is missing; the title is then left unset and the amount
            // titles get an empty token name below.
            financeBean = (ProductsBean) intent.getSerializableExtra("detail");
            if (financeBean != null) {
                topBar.setTitle(financeBean.getProductName());
            }
        }
        topBar.setTitleGravity();

        tabLayout = viewFinder.find(R.id.tabLayout);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(getResources().getString(R.string.string_finance_product_rules));

        tabLayout.addTab(tab);

        CommonUtil.setUpIndicatorWidthByReflex(tabLayout, 15, 15);

        tab.select();

        returnRateTx = viewFinder.textView(R.id.returnRate);

        tipsContentTx = viewFinder.textView(R.id.finance_trade_tips_content);
        progressbar = viewFinder.find(R.id.progressbar2);

        btnPurchase = viewFinder.find(R.id.btn_purchase);
        btnTimePurchase = viewFinder.find(R.id.btn_time_purchase);

        viewFinder.find(R.id.iv_lock_position).setAlpha(0.5f);
        viewFinder.find(R.id.start_interest_date_line).setAlpha(0.4f);
        viewFinder.find(R.id.iv_start_interest_date).setAlpha(0.5f);
        viewFinder.find(R.id.end_date_line).setAlpha(0.4f);
        viewFinder.find(R.id.iv_end_date).setAlpha(0.5f);

        // The timer must exist before updateFinance, because a status 0 product starts mRunnable
        // right away. Without it, mRunnable would be null and no countdown would run.
        initTimer();
        if (financeBean != null) {
            updateFinance(financeBean);
        } else {
            viewFinder.textView(R.id.tv_amount_title).setText(getString(R.string.string_product_amount, ""));
            viewFinder.textView(R.id.tv_remain_amount_title).setText(getString(R.string.string_product_remain_amount, ""));
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The only tab added is at position 0, so this renders the product details markup.
                // It reads financeBean, so it needs a product. On API N and later the compact mode
                // is passed explicitly; older versions use the one-argument call.
                if (tab.getPosition() == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tipsContentTx.setText(Html.fromHtml(financeBean.getProductDetails(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        tipsContentTx.setText(Html.fromHtml(financeBean.getProductDetails()));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewFinder.find(R.id.btn_purchase).setOnClickListener(this);
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.blue);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so returning to this screen shows fresh sold counts. Nothing is
        // requested when no product came in.
        if (financeBean != null) {
            getPresenter().getFinanceDetail(financeBean.getProductId());
        }
    }

    @Override
    public void showFinanceDetail(ProductsBean response) {
        // A null response leaves the current product and display as they are.
        if (response != null) {
            financeBean = response;
            updateFinance(response);
        }
    }

    /**
     * Reads some values from response and others from financeBean, so callers must set the field
     * to the same product first, as showFinanceDetail and initView do.
     */
    public void updateFinance(ProductsBean response) {

        // The details are markup, rendered as the rules tab renders them.
        tipsContentTx.setText(HtmlCompat.fromHtml(financeBean.getProductDetails(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        viewFinder.textView(R.id.tv_days_value).setText(response.getTimeLimit() + "");
        //剩余总额
        double remainCont = NumberUtils.sub(
                response.getUpLimitLots(),
                response.getSoldLots());  //剩余总数
        // Example: an upper limit of 1000 lots, 250 sold and 10 per lot give remainCont 750,
        // remainAmount 7500 and totalAmount 10000.
        double remainAmount = NumberUtils.mul(
                response.getPerLotAmount(),
                remainCont + "");
        //总金额
        double totalAmount = NumberUtils.mul(
                response.getPerLotAmount(),
                response.getUpLimitLots());
        viewFinder.textView(R.id.tv_amount_value).setText(
                NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(totalAmount, 8)));
        viewFinder.textView(R.id.tv_remain_amount_value).setText(
                NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(remainAmount, 8)));
        viewFinder.textView(R.id.tv_amount_title).setText(
                getString(R.string.string_product_amount, financeBean.getTokenName()));
        viewFinder.textView(R.id.tv_remain_amount_title).setText(
                getString(R.string.string_product_remain_amount, financeBean.getTokenName()));
        returnRateTx.setText(financeBean.getReferenceApr() + "%");

        String soldRate = NumberUtils.divStr(response.getUpLimitLots(),response.getSoldLots());
        // The int cast truncates, so 37.9 shows as 37 on the bar, while the label below is
        // formatted with a scale of 2.
        progressbar.setProgress((int) NumberUtils.mul(soldRate,"100"));

        viewFinder.textView(R.id.tv_sold_rate)
                .setText(NumberUtils.roundFormatDown(NumberUtils.mul(soldRate,"100"), 2) + "%");

        viewFinder.textView(R.id.tv_lock_date).setText(DateUtils.getSimpleTimeFormat(financeBean.getSubscribeEndDate(), "yyyy-MM-dd"));
        viewFinder.textView(R.id.tv_start_interest_date).setText(DateUtils.getSimpleTimeFormat(financeBean.getInterestStartDate(), "yyyy-MM-dd"));
        viewFinder.textView(R.id.tv_end_date).setText(DateUtils.getSimpleTimeFormat(financeBean.getProductEndDate(), "yyyy-MM-dd"));

        if (financeBean.getStatus() == 0) {
            btnTimePurchase.setVisibility(View.VISIBLE);
            btnPurchase.setVisibility(View.GONE);
            // The seconds counter is derived from the millisecond gap between subscription start
            // and now, converted using 1000. The button shows a placeholder until the first tick
            // replaces it.
            mRemainSec = (long) NumberUtils.div(1000, NumberUtils.sub(financeBean.getSubscribeStartDate(), System.currentTimeMillis() + ""));
            btnTimePurchase.setText(getString(R.string.string_product_remain_time_before_start, getString(R.string.string_placeholder)));
            // Queued ticks are removed first so a refresh does not leave two countdowns posting.
            // The first tick then runs on a new thread, and later ticks are posted through
            // mHandler.
            if (mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
                new Thread(mRunnable).start();
            }
        } else if (financeBean.getStatus() == 1) {
            btnPurchase.setVisibility(View.VISIBLE);
            btnTimePurchase.setVisibility(View.GONE);
            btnPurchase.setEnabled(true);
            btnPurchase.setText(getString(R.string.string_asset_coinplus_gobuy));
        } else if (financeBean.getStatus() == 3) {
            btnPurchase.setVisibility(View.VISIBLE);
            btnTimePurchase.setVisibility(View.GONE);
            btnPurchase.setEnabled(false);
            btnPurchase.setText(getString(R.string.string_finance_status_sold_out));
            // Sold out lights the lock milestone only after the subscription end time has passed.
            // The end date is parsed as a long in milliseconds, so a non-numeric value throws
            // NumberFormatException.
            if (System.currentTimeMillis() > Long.parseLong(financeBean.getSubscribeEndDate())) {
                viewFinder.find(R.id.iv_lock_position).setAlpha(1.0f);
                viewFinder.find(R.id.start_interest_date_line).setAlpha(0.4f);
                viewFinder.find(R.id.iv_start_interest_date).setAlpha(0.5f);
                viewFinder.find(R.id.end_date_line).setAlpha(0.4f);
                viewFinder.find(R.id.iv_end_date).setAlpha(0.5f);
            }
        } else {
            // Statuses other than 0, 1 and 3 all show a disabled finished button. Statuses 2, 4
            // and 5 light one, two or all three timeline stages; any other status leaves the
            // alphas as they are.
            if (financeBean.getStatus() == 2) {
                viewFinder.find(R.id.iv_lock_position).setAlpha(1.0f);
                viewFinder.find(R.id.start_interest_date_line).setAlpha(0.4f);
                viewFinder.find(R.id.iv_start_interest_date).setAlpha(0.5f);
                viewFinder.find(R.id.end_date_line).setAlpha(0.4f);
                viewFinder.find(R.id.iv_end_date).setAlpha(0.5f);
            } else if (financeBean.getStatus() == 4) {
                viewFinder.find(R.id.iv_lock_position).setAlpha(1.0f);
                viewFinder.find(R.id.start_interest_date_line).setAlpha(1.0f);
                viewFinder.find(R.id.iv_start_interest_date).setAlpha(1.0f);
                viewFinder.find(R.id.end_date_line).setAlpha(0.4f);
                viewFinder.find(R.id.iv_end_date).setAlpha(0.5f);
            } else if (financeBean.getStatus() == 5) {
                viewFinder.find(R.id.iv_lock_position).setAlpha(1.0f);
                viewFinder.find(R.id.start_interest_date_line).setAlpha(1.0f);
                viewFinder.find(R.id.iv_start_interest_date).setAlpha(1.0f);
                viewFinder.find(R.id.end_date_line).setAlpha(1.0f);
                viewFinder.find(R.id.iv_end_date).setAlpha(1.0f);
            }
            btnPurchase.setVisibility(View.VISIBLE);
            btnTimePurchase.setVisibility(View.GONE);
            btnPurchase.setEnabled(false);
            btnPurchase.setText(getString(R.string.string_finance_status_finished));
        }
    }

    /**
     * The Handler and Runnable share mRemainSec and financeBean with updateFinance.
     */
    private void initTimer() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        btnTimePurchase.setText(String.valueOf(msg.obj));
                        break;
                }
            }
        };
        mRunnable = new Runnable() {
            @Override
            public void run() {
                String remain;
                // Each tick decrements first, then formats. At zero it stops reposting and asks
                // the presenter for the detail again; that response returns through
                // showFinanceDetail and can restart the countdown.
                if (mRemainSec > 0) {
                    mRemainSec--;
                    String timeStr;
                    // Example: 90062 becomes 90061, which shows 1 day plus leftSec 3661, that is 1
                    // hour, 1 minute and 1 second. 3726 becomes 3725, which shows 01:02:05.
                    if (mRemainSec > 84600) {
                        long leftSec = mRemainSec % (24 * 60 * 60);
                        timeStr = getString(R.string.string_remain_time_format, (int) mRemainSec / (24 * 60 * 60), (int) leftSec / (60 * 60), (int) (leftSec % (60 * 60)) / 60, (int) leftSec % 60);
                    } else {
                        timeStr = String.format("%02d:%02d:%02d", (int) mRemainSec / (60 * 60), (int) (mRemainSec % (60 * 60)) / 60, (int) mRemainSec % 60);
                    }
                    remain = getString(R.string.string_product_remain_time_before_start, timeStr);
                    // The text goes through a message so the button is set on mHandler's thread,
                    // including on the first tick, which runs on the new thread.
                    mHandler.sendMessage(mHandler.obtainMessage(1, 0, 0, remain));

                    // Reposting itself one second later keeps the countdown going on mHandler's
                    // thread.
                    mHandler.postDelayed(this, 1000);
                } else {
                    getPresenter().getFinanceDetail(financeBean.getProductId());
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_purchase:
                // Login comes first. On success the purchase screen opens with the product id,
                // unless no product is set.
                UserInfo.LoginAndGoin(this, new LoginResultCallback() {
                    @Override
                    public void onLoginSucceed() {
                        super.onLoginSucceed();
                        if (financeBean != null) {
                            IntentUtils.goStakingPurchase(StakingProductDetailActivity.this, financeBean.getProductId());
                        }
                    }
                });
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRunnable != null) {
            // Removing queued ticks stops the countdown from reposting or requesting data after
            // the screen is gone.
            mHandler.removeCallbacks(mRunnable);
        }
        ActivityCache.getInstance().removeFinanceActivity(this);
    }
}
