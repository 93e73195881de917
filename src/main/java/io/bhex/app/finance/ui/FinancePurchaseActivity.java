/*
 * Screen where a logged-in user enters an amount to buy into the finance product named by the
 * "productId" intent extra. On each resume it asks the presenter for the product detail. The
 * presenter answers through showFinanceDetail, which stores the bean and the user's remaining
 * limit and sets the decimal filter to the product's trade scale, and through updateAssettByToken,
 * which shows the available balance. The purchase button, after login, checks the entered amount
 * against several rules and only then calls the presenter's purchase. The activity is added to
 * ActivityCache's finance group in onCreate and removed in onDestroy.
 */
package io.bhex.app.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.finance.presenter.FinancePurchasePresenter;
import io.bhex.app.utils.ActivityCache;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.PointLengthFilter;
import io.bhex.app.view.TopBar;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.LoginResultCallback;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.finance.bean.FinanceBean;

import java.math.BigDecimal;

public class FinancePurchaseActivity extends BaseActivity<FinancePurchasePresenter, FinancePurchasePresenter.FinancePurchaseUI> implements FinancePurchasePresenter.FinancePurchaseUI, View.OnClickListener {

    private TopBar topBar;
    private FinanceBean financeBean;

    private TextInputLayout amountTextInputLayout;
    private TextInputEditText amountTextInputEt;
    private View agreeFinance;
    private CheckBox agreeCb;
    private Button btnPurchase;
    private View btnClear;
    private PointLengthFilter amountPointFilter;

    /**
     * User's remaining purchase limit from the last detail response. It stays empty until
     * showFinanceDetail runs and is both shown and checked against in the purchase validation.
     */
    private String mUserLastLimit = "";
    /**
     * Decimal count derived from the product's trade scale by NumberUtils.calNumerCount, used to
     * round displayed limits. It is 8 until detail arrives.
     */
    private int tradeScale = 8;

    @Override
    protected int getContentView() {
        return R.layout.activity_finance_purchase_activity;
    }

    @Override
    protected FinancePurchasePresenter createPresenter() {
        return new FinancePurchasePresenter();
    }

    @Override
    protected FinancePurchasePresenter.FinancePurchaseUI getUI() {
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

    /**
     * Read once in initView. If the extra is absent it stays null, and onResume never requests the
     * detail.
     */
    private String productId;

    @Override
    protected void initView() {
        super.initView();
        topBar = viewFinder.find(R.id.topBar);
        setTopbarNight(topBar);
        Intent intent = getIntent();
        if (intent != null) {
            productId = intent.getStringExtra("productId");
        }

        amountTextInputLayout = viewFinder.find(R.id.purchase_amount_il);
        amountTextInputEt = viewFinder.find(R.id.purchase_amount_iet);
        btnClear = viewFinder.find(R.id.input_clear);
        agreeCb = viewFinder.find(R.id.agreement);
        agreeFinance = viewFinder.find(R.id.agreement_finance);
        btnPurchase = viewFinder.find(R.id.btn_purchase);

        amountPointFilter = new PointLengthFilter();
        // Two decimals apply until showFinanceDetail replaces them with the product's trade scale.
        amountPointFilter.setDecimalLength(2);
        amountTextInputEt.setFilters(new InputFilter[]{amountPointFilter});

        if (financeBean != null) {
            // This local tradeScale shadows the field, so the field is not changed here.
            int tradeScale = NumberUtils.calNumerCount(this, financeBean.getTradeScale());
            amountPointFilter.setDecimalLength(tradeScale);
        }

    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.agreement_finance).setOnClickListener(this);
        viewFinder.find(R.id.btn_recharge).setOnClickListener(this);
        viewFinder.find(R.id.btn_purchase).setOnClickListener(this);
        viewFinder.find(R.id.input_clear).setOnClickListener(this);

        amountTextInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input disables purchase and hides the clear button. Any non-empty text
                // also clears an error left by an earlier failed validation.
                if (TextUtils.isEmpty(s)) {
                    btnPurchase.setEnabled(false);
                    btnClear.setVisibility(View.GONE);
                } else {
                    btnPurchase.setEnabled(true);
                    amountTextInputLayout.setErrorEnabled(false);
                    btnClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Detail is reloaded on every resume, so limits and scale are refreshed after returning
        // from a deposit or login screen.
        if (!TextUtils.isEmpty(productId)) {
            getPresenter().getFinanceDetail(productId);
        }
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    public void showFinanceDetail(FinanceBean response, String userLastLimit) {
        if (response != null) {
            this.financeBean = response;
            mUserLastLimit = userLastLimit;

            // The product's trade-scale string is converted here into the count used both for
            // rounding the shown limits and for the input filter below.
            tradeScale = NumberUtils.calNumerCount(this, response.getTradeScale());

            viewFinder.textView(R.id.surplusAmount).setText(getString(R.string.string_finance_surplus_amount) +" " +
                    NumberUtils.roundFormatDown(response.getDailyLastLimit(), tradeScale) + " "+ response.getToken());
            viewFinder.textView(R.id.tv_user_limit).setText(getString(R.string.string_finance_user_limit_trade_amount_format, financeBean.getUserLimit(), financeBean.getToken(), NumberUtils.roundFormatDown(mUserLastLimit, tradeScale), financeBean.getToken()));
            viewFinder.textView(R.id.purchase_amount_title).setText(getString(R.string.string_purchase_amount) + "(" + response.getToken() + ")");

            // Keeps the input from taking more decimals than the product's trade scale allows.
            amountPointFilter.setDecimalLength(tradeScale);

            amountTextInputEt.setHint(getString(R.string.string_finance_purchase_amount_hint, financeBean.getTradeMinAmount() ,financeBean.getToken(), financeBean.getTradeScale(), financeBean.getToken()));
        }
    }

    @Override
    public void updateAssettByToken(String tokenId, String free) {
        // Balance updates for other tokens, or ones arriving before the detail, are ignored.
        if (financeBean != null && financeBean.getToken().equals(tokenId)) {
            // Always rounded down to 8 decimals, independent of tradeScale. An empty balance is
            // shown as "0.00" rounded the same way.
            viewFinder.textView(R.id.avaliable_amount).setText(getString(R.string.string_finance_avaliable_amount) +" " + NumberUtils.roundFormatDown(TextUtils.isEmpty(free) ? "0.00" : free, 8) + " " + tokenId);
        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.agreement_finance:
                WebActivity.runActivity(this, getResources().getString(R.string.string_finance_agreement), Urls.H5_URL_FINANCE_SERVICE);
                break;
            case R.id.btn_recharge:
                // Deposit opens only after login and only once the product detail has been loaded.
                UserInfo.LoginAndGoin(this, new LoginResultCallback() {
                    @Override
                    public void onLoginSucceed() {
                        super.onLoginSucceed();
                        if (financeBean != null)
                            IntentUtils.goMyAssetTokenDeposit(financeBean.getToken(), FinancePurchaseActivity.this);
                    }
                });
                break;
            case R.id.btn_purchase:
                UserInfo.LoginAndGoin(this, new LoginResultCallback() {
                    @Override
                    public void onLoginSucceed() {
                        super.onLoginSucceed();
                        if (financeBean != null) {
                            String purchaseAmountStr = amountTextInputEt.getText().toString().trim();

                            // Checks run in a fixed order and stop at the first failure, which
                            // shows its message as the layout's error.
                            if (TextUtils.isEmpty(purchaseAmountStr)) {
                                amountTextInputLayout.setError(getString(R.string.string_input_please) + getString(R.string.string_purchase_amount));
                                return;
                            }

                            String leastPurchaseAmount = financeBean.getTradeMinAmount();
                            // A negative difference means the amount is below the minimum. For
                            // example, an amount of 5 against a minimum of 10 gives -5 and shows
                            // the minimum error.
                            if (NumberUtils.sub(purchaseAmountStr, leastPurchaseAmount) < 0) {
                                amountTextInputLayout.setError(getString(R.string.string_finance_no_less_min_trade_amount_format, leastPurchaseAmount, financeBean.getToken()));
                                return;
                            }

                            String userLimit = financeBean.getUserLimit();
                            // The amount must exceed neither the per-user limit nor the remaining
                            // limit mUserLastLimit. Both cases show the same message, which lists
                            // both values.
                            if (NumberUtils.sub(purchaseAmountStr, userLimit) > 0 || NumberUtils.sub(purchaseAmountStr, mUserLastLimit) > 0) {
                                amountTextInputLayout.setError(getString(R.string.string_finance_user_limit_trade_amount_format, userLimit, financeBean.getToken(), NumberUtils.roundFormatDown(mUserLastLimit, tradeScale), financeBean.getToken()));
                                return;
                            }

                            // The amount must be an exact multiple of the trade scale. With a
                            // scale of "0.5", "1.5" leaves remainder 0 and passes, while "1.2"
                            // leaves 0.2 and fails. A scale of zero would make remainder throw
                            // ArithmeticException.
                            String tradeScaleStr = financeBean.getTradeScale();
                            BigDecimal purchaseBigDecimal = new BigDecimal(purchaseAmountStr);
                            BigDecimal tradeScaleBigDecimal = new BigDecimal(tradeScaleStr);
                            BigDecimal purchaseRemainder = purchaseBigDecimal.remainder(tradeScaleBigDecimal);
                            if (purchaseRemainder.compareTo(BigDecimal.ZERO) != 0) {
                                amountTextInputLayout.setError(getString(R.string.string_finance_input_trade_amount_must_integer_multiple_format, tradeScaleStr));
                                return;
                            }
                            // The agreement is checked last, so amount errors are shown before
                            // this reminder.
                            if (!agreeCb.isChecked()) {
                                ToastUtils.showLong(FinancePurchaseActivity.this,getString(R.string.string_read_agree_finance_agreement_please));
                                return;
                            }
                            // Submission happens only after every check above has passed.
                            getPresenter().purchase(financeBean, purchaseAmountStr);
                        } else {
                            // Reached when the detail has not loaded yet, for example when
                            // productId was missing.
                            ToastUtils.showLong(FinancePurchaseActivity.this,getString(R.string.string_data_exception));
                        }
                    }
                });
                break;
            case R.id.input_clear:
                // Setting empty text fires the watcher, which disables purchase and hides this
                // clear button.
                amountTextInputEt.setText("");
                break;
            default:
                break;
        }
    }
}
