/*
 * Shows one finance record as a result or detail page: a purchase (type 0), a redemption (type 1)
 * or a profit payout (type 2). Each is laid out as a timeline of one to three steps whose icons
 * and dates depend on the record's status. showUIView chooses between the result header and the
 * record header and stores that choice, so it must run before showRecordDetail, which fills
 * whichever header is active. showSevenYearRate only stores the rate, so it must arrive before
 * showRecordDetail for the purchase tip to include it. The activity joins ActivityCache's finance
 * group while alive.
 */
package io.bhex.app.finance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.finance.presenter.FinanceRecodeDetailPresenter;
import io.bhex.app.utils.ActivityCache;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.finance.bean.RecordBeanResponse;

public class FinanceRecodeDetailActivity extends BaseActivity<FinanceRecodeDetailPresenter, FinanceRecodeDetailPresenter.FinanceRecodeDetailUI> implements FinanceRecodeDetailPresenter.FinanceRecodeDetailUI, View.OnClickListener {

    private TopBar topBar;
    private RecordBeanResponse currentRecordBean;

    private View headerResultView;
    private TextView resultStatusTx;
    private TextView resultAmountTx;

    private TextView resultTipsTx;
    private TextView recordNameTx;
    private TextView recordAmountTx;
    private TextView recordTimeTx;
    private TextView recordStatusTx;

    private View progressA;
    private ImageView progressAImg;
    private TextView progressATime;
    private TextView progressADesc;

    private View progressB;
    private ImageView progressBImg;
    private TextView progressBTime;
    private TextView progressBDesc;

    private View progressC;
    private ImageView progressCImg;
    private TextView progressCTime;
    private TextView progressCDesc;

    private View headerRecordView;

    private View redeemSuccessView;

    /**
     * Rate from showSevenYearRate, multiplied by 100 for the purchase result tip. It is empty
     * until that call.
     */
    private String currentSevenYearRate = "";
    @Override
    protected int getContentView() {
        return R.layout.activity_finance_record_detail_layout;
    }

    @Override
    protected FinanceRecodeDetailPresenter createPresenter() {
        return new FinanceRecodeDetailPresenter();
    }

    @Override
    protected FinanceRecodeDetailPresenter.FinanceRecodeDetailUI getUI() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCache.getInstance().addFinanceActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().removeFinanceActivity(this);
    }

    @Override
    protected void initView() {
        super.initView();
        topBar = viewFinder.find(R.id.topBar);
        setTopbarNight(topBar);

        headerResultView = viewFinder.find(R.id.result_header);
        headerRecordView = viewFinder.find(R.id.record_header);
        redeemSuccessView = viewFinder.find(R.id.redeem_success);

        resultStatusTx = viewFinder.textView(R.id.status);
        resultAmountTx = viewFinder.textView(R.id.aboutClosePrice);
        resultTipsTx = viewFinder.textView(R.id.result_tips);

        recordNameTx = viewFinder.textView(R.id.record_name);
        recordAmountTx = viewFinder.textView(R.id.record_amount);
        recordTimeTx = viewFinder.textView(R.id.record_time);
        recordStatusTx = viewFinder.textView(R.id.record_status);

        progressA = viewFinder.find(R.id.progress_a);
        progressAImg = viewFinder.imageView(R.id.progress_a_img);
        progressATime = viewFinder.textView(R.id.progress_a_time);
        progressADesc = viewFinder.textView(R.id.progress_a_desc);

        progressB = viewFinder.find(R.id.progress_b);
        progressBImg = viewFinder.imageView(R.id.progress_b_img);
        progressBTime = viewFinder.textView(R.id.progress_b_time);
        progressBDesc = viewFinder.textView(R.id.progress_b_desc);

        progressC = viewFinder.find(R.id.progress_c);
        progressCImg = viewFinder.imageView(R.id.progress_c_img);
        progressCTime = viewFinder.textView(R.id.progress_c_time);
        progressCDesc = viewFinder.textView(R.id.progress_c_desc);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_view_assets).setOnClickListener(this);
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_view_assets:
                IntentUtils.goCoinPlusAsset(this);
                // From the order page the button is already hidden by showUIView. In the result
                // flow, opening assets also closes the finance activities held by ActivityCache.
                if (!mFromOrderPage)
                    ActivityCache.getInstance().finishFinanceActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Set by showUIView. It is false until then, which selects the result header branch in
     * showRecordDetail.
     */
    private boolean mFromOrderPage;

    @Override
    public void showUIView(boolean fromOrderPage) {
        mFromOrderPage = fromOrderPage;
        if (fromOrderPage) {
            headerResultView.setVisibility(View.GONE);
            headerRecordView.setVisibility(View.VISIBLE);
            viewFinder.find(R.id.btn_view_assets).setVisibility(View.GONE);
        } else {
            headerResultView.setVisibility(View.VISIBLE);
            headerRecordView.setVisibility(View.GONE);
            viewFinder.find(R.id.btn_view_assets).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRecordDetail(RecordBeanResponse recordBean) {
        if (recordBean != null) {
            currentRecordBean = recordBean;
            int type = recordBean.getType();
            int status = recordBean.getStatus();
            String updateTime = recordBean.getUpdatedAt();
            String createTime = recordBean.getCreatedAt();
            String statisticsTime = recordBean.getStatisticsTime();

            // Hidden on every call so a reload cannot leave the redeem-success block visible from
            // an earlier successful record.
            redeemSuccessView.setVisibility(View.GONE);

            if (type == 0) {
                topBar.setTitle(getString(R.string.string_finance_purchase_result));
                // A successful purchase gets three steps dated at the update day D, D+1 and D+2,
                // formatted as MM/dd.
                if (status == 1) {
                    recordStatusTx.setText(getString(R.string.string_finance_purchase_success));
                    resultStatusTx.setText(getString(R.string.string_finance_purchase_success));
                    progressATime.setText(DateUtils.getSimpleTimeFormat(updateTime, "MM/dd"));
                    progressADesc.setText(getString(R.string.string_finance_purchase_success));

                    progressBTime.setText(DateUtils.addDays(updateTime, 1, "MM/dd"));
                    progressBDesc.setText(getString(R.string.string_finance_cal_profit));

                    progressCTime.setText(DateUtils.addDays(updateTime, 2, "MM/dd"));
                    progressCDesc.setText(getString(R.string.string_finance_profit_to_account));

                    setStatusViewVisible(true, true, true);

                    // The day difference between server time and update time picks the active
                    // step. With 0 the first step is in progress, with 1 the first is done and the
                    // second in progress. Any other value, including negative ones, marks all
                    // steps complete and turns the last one blue.
                    int diff = DateUtils.calDaysByCalendar(recordBean.getServerTime(), recordBean.getUpdatedAt());
                    if (diff == 0) {
                        progressAImg.setImageResource(R.mipmap.progressing);
                        progressBImg.setImageResource(R.mipmap.progress_grey);
                        progressCImg.setImageResource(R.mipmap.icon_progress_circle_grey);
                    } else if (diff == 1) {
                        progressAImg.setImageResource(R.mipmap.progress_complete);
                        progressBImg.setImageResource(R.mipmap.progressing);
                        progressCImg.setImageResource(R.mipmap.icon_progress_circle_grey);
                    } else {
                        progressAImg.setImageResource(R.mipmap.progress_complete);
                        progressBImg.setImageResource(R.mipmap.progress_complete);
                        progressCImg.setImageResource(R.mipmap.icon_progress_circle_blue);
                    }
                } else if (status == 3) {
                    // Status 3 shows only step A with the failed text. Step A's description and
                    // the result header text are not set in this branch.
                    setStatusViewVisible(true, false, false);
                    progressAImg.setImageResource(R.mipmap.icon_progress_circle_blue);
                    progressATime.setText(DateUtils.getSimpleTimeFormat(updateTime, "MM/dd"));
                    recordStatusTx.setText(getString(R.string.string_finance_purchase_failed));
                } else {
                    // Any other purchase status reuses the success texts and dates but always
                    // marks the first step as in progress, without checking server time.
                    recordStatusTx.setText(getString(R.string.string_finance_purchase_success));
                    resultStatusTx.setText(getString(R.string.string_finance_purchase_success));

                    progressAImg.setImageResource(R.mipmap.progressing);
                    progressBImg.setImageResource(R.mipmap.progress_grey);
                    progressCImg.setImageResource(R.mipmap.icon_progress_circle_grey);

                    progressATime.setText(DateUtils.getSimpleTimeFormat(updateTime, "MM/dd"));
                    progressADesc.setText(getString(R.string.string_finance_purchase_success));

                    progressBTime.setText(DateUtils.addDays(updateTime, 1, "MM/dd"));
                    progressBDesc.setText(getString(R.string.string_finance_cal_profit));

                    progressCTime.setText(DateUtils.addDays(updateTime, 2, "MM/dd"));
                    progressCDesc.setText(getString(R.string.string_finance_profit_to_account));

                    setStatusViewVisible(true, true, true);
                }
            } else if (type == 1) {
                topBar.setTitle(getString(R.string.string_finance_redemption_result));
                // Redemptions use two steps. Step B shows a fixed expected-within-24h string
                // instead of a date, and step A is dated by creation time rather than update time.
                setStatusViewVisible(true, true, false);

                if (status == 1) {
                    // The redeem-success block is shown only for a redemption with status 1.
                    redeemSuccessView.setVisibility(View.VISIBLE);
                    recordStatusTx.setText(getString(R.string.string_finance_redeem_success));
                    progressAImg.setImageResource(R.mipmap.progress_complete);
                    progressBImg.setImageResource(R.mipmap.icon_progress_circle_blue);

                    progressATime.setText(DateUtils.getSimpleTimeFormat(createTime, "MM/dd"));
                    progressADesc.setText(getString(R.string.string_finance_redeem_applying));
                    progressBTime.setText(getString(R.string.string_finance_expected_24h));
                    progressBDesc.setText(getString(R.string.string_finance_redeem_success));
                } else {
                    recordStatusTx.setText(getString(R.string.string_finance_redeeming));
                    progressAImg.setImageResource(R.mipmap.progressing);
                    progressBImg.setImageResource(R.mipmap.icon_progress_circle_grey);
                    progressATime.setText(DateUtils.getSimpleTimeFormat(createTime, "MM/dd"));
                    progressADesc.setText(getString(R.string.string_finance_redeem_applying));
                    progressBTime.setText(getString(R.string.string_finance_expected_24h));
                    progressBDesc.setText(getString(R.string.string_finance_redeem_success));
                }
            } else if (type == 2) {
                topBar.setTitle(getString(R.string.string_asset_coinplus_get));
                // Profit records use a single step dated by update time, blue when status is 1 and
                // grey otherwise.
                setStatusViewVisible(true, false, false);

                if (status == 1) {
                    recordStatusTx.setText(getString(R.string.string_finance_profit_success));
                    progressAImg.setImageResource(R.mipmap.icon_progress_circle_blue);
                    progressATime.setText(DateUtils.getSimpleTimeFormat(updateTime, "MM/dd"));
                    progressADesc.setText(getString(R.string.string_finance_profit_success));
                } else {
                    recordStatusTx.setText(getString(R.string.string_finance_profit_waiting));
                    progressAImg.setImageResource(R.mipmap.icon_progress_circle_grey);
                    progressATime.setText(DateUtils.getSimpleTimeFormat(updateTime, "MM/dd"));
                    progressADesc.setText(getString(R.string.string_finance_profit_waiting));
                }
            }

            // Types outside 0–2 leave the title and timeline untouched, but the header below is
            // still filled.
            if (mFromOrderPage) {
                recordNameTx.setText(recordBean.getToken());
                recordAmountTx.setText(recordBean.getAmount());
                // Profit records show their statistics time, and the other types show creation
                // time.
                if (type == 2)
                    recordTimeTx.setText(DateUtils.getSimpleTimeFormat(statisticsTime, "MM/dd"));
                else
                    recordTimeTx.setText(DateUtils.getSimpleTimeFormat(createTime, "MM/dd"));
            } else {
                if (type == 0) {
                    resultAmountTx.setVisibility(View.VISIBLE);
                    resultAmountTx.setText(recordBean.getAmount() + " " + recordBean.getToken());
                    // A rate of "0.0523" times 100 gives 5.23, which is rounded down to 2 decimals
                    // and shown as "5.23%".
                    resultTipsTx.setText(this.getString(R.string.string_rate_of_return) + NumberUtils.roundFormatDown(NumberUtils.mul(currentSevenYearRate, "100"), 2) + "%");
                } else {
                    // Every non-purchase type in result mode shows the redemption-submitted tip
                    // and hides the amount line.
                    resultStatusTx.setText(getString(R.string.string_finance_redeem_submit_tips));
                    resultAmountTx.setVisibility(View.GONE);
                    resultTipsTx.setText(getString(R.string.string_finance_redeem_amount_format, recordBean.getAmount(), recordBean.getToken()));
                }
            }
        }
    }

    /**
     * Each flag independently shows its step row or sets it to GONE, so hidden steps take no
     * space.
     */
    private void setStatusViewVisible(boolean showA, boolean showB, boolean showC) {
        progressA.setVisibility(showA ? View.VISIBLE : View.GONE);
        progressB.setVisibility(showB ? View.VISIBLE : View.GONE);
        progressC.setVisibility(showC ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSevenYearRate(String sevenYearRate) {
        // Only stored here. The tip uses it the next time showRecordDetail runs for a purchase in
        // result mode.
        currentSevenYearRate = sevenYearRate;
    }
}
