/*
 * Lets a logged-in user redeem part of a finance holding, named by the "productId" intent extra.
 * Each onResume asks the presenter for the asset. showAsset then keeps the product and wallet,
 * sets the amount field's decimal limit from the product's trade scale, and shows the redeemable
 * balance. The text watcher enables the redeem button and the clear icon while the field has text.
 * A redeem tap first passes the login gate, then checks the amount is not empty, not below the
 * product minimum, and a whole multiple of the trade scale, before it calls the presenter's
 * redeem.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.finance.presenter.FinanceRedemptionPresenter;
import io.bhex.app.utils.ActivityCache;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.PointLengthFilter;
import io.bhex.app.view.TopBar;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.LoginResultCallback;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.finance.bean.FinanceAssetDetailResponse;
import io.bhex.sdk.finance.bean.FinanceBean;
import io.bhex.sdk.finance.bean.WalletBean;

import java.math.BigDecimal;

/**
 * 理财赎回
 */

public class FinanceRedemptionActivity extends BaseActivity<FinanceRedemptionPresenter, FinanceRedemptionPresenter.FinanceRedemptionUI> implements
        FinanceRedemptionPresenter.FinanceRedemptionUI, View.OnClickListener {

    private TopBar topBar;
    private String productId;
    /**
     * Last asset handed to showAsset; financeBean and currentWallet below are taken from it.
     */
    private FinanceAssetDetailResponse currentFinanceAsset;//当前理财资产
    private TextInputLayout amountTextInputLayout;
    private TextInputEditText amountTextInputEt;
    /**
     * Limits how many digits may follow the decimal point; it starts at 2 and is reset once the
     * product's trade scale arrives.
     */
    private PointLengthFilter amountPointFilter;
    /**
     * Null until the first asset response, so the "all" and redeem handlers check it before use.
     */
    private WalletBean currentWallet;
    /**
     * Product of the current asset; null before the first response or if the asset has none, and
     * the redeem path then shows a data-exception toast.
     */
    private FinanceBean financeBean;
    private View btnClear;
    private Button btnRedeem;

    @Override
    protected int getContentView() {
        return R.layout.activity_finance_redemption_layout;
    }

    @Override
    protected FinanceRedemptionPresenter createPresenter() {
        return new FinanceRedemptionPresenter();
    }

    @Override
    protected FinanceRedemptionPresenter.FinanceRedemptionUI getUI() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the shared finance activity list; onDestroy removes it, so the
        // two calls must stay paired.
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
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, productId stays null and onResume never fetches the asset,
            // leaving the screen unfilled.
            productId = intent.getStringExtra("productId");
        }

        amountTextInputLayout = viewFinder.find(R.id.purchase_amount_il);
        amountTextInputEt = viewFinder.find(R.id.purchase_amount_iet);
        btnClear = viewFinder.find(R.id.input_clear);
        btnRedeem = viewFinder.find(R.id.btn_redeem);
        amountPointFilter = new PointLengthFilter();
        // Default precision used until showAsset supplies the product's own scale.
        amountPointFilter.setDecimalLength(2);
        amountTextInputEt.setFilters(new InputFilter[]{amountPointFilter});
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_all).setOnClickListener(this);
        viewFinder.find(R.id.btn_redeem).setOnClickListener(this);
        viewFinder.find(R.id.input_clear).setOnClickListener(this);
        amountTextInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that is only spaces still enables the button, but the redeem handler trims
                // it and reports it as empty.
                if (TextUtils.isEmpty(s)) {
                    btnRedeem.setEnabled(false);
                    btnClear.setVisibility(View.GONE);
                } else {
                    btnRedeem.setEnabled(true);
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
        if (!TextUtils.isEmpty(productId)) {
            // Reloads on every resume so the redeemable balance is current after returning from
            // another screen.
            getPresenter().getAsset(productId);
        }
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    public void showAsset(FinanceAssetDetailResponse currentFinanceAsset) {
        if (currentFinanceAsset != null) {
            this.currentFinanceAsset = currentFinanceAsset;
            financeBean = currentFinanceAsset.getProduct();
            currentWallet = currentFinanceAsset.getWallet();
            // Without a product there is no scale or token to show, though the asset and wallet
            // fields have already been updated above.
            if (financeBean == null) {
                return;
            }
            // The decimal count derived from the trade scale drives both the input limit and the
            // rounding of the balance shown below.
            int tradeScale = NumberUtils.calNumerCount(this, financeBean.getTradeScale());
            amountPointFilter.setDecimalLength(tradeScale);

            if (financeBean != null) {
                viewFinder.textView(R.id.redeem_amount_title).setText(getString(R.string.string_finance_redemption_amount) + "(" + financeBean.getToken() + ")");
            }

            if (currentWallet != null) {
                // Rounds the balance down to the trade scale, so the figure shown never exceeds
                // the available amount.
                viewFinder.textView(R.id.surplusAmount).setText(getString(R.string.string_finance_can_redeem_amount) + " " + NumberUtils.roundFormatDown(currentWallet.getAvailable(), tradeScale) + " " + financeBean.getToken());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement_finance:
                WebActivity.runActivity(this, "", Urls.H5_URL_FINANCE_SERVICE);
                break;
            case R.id.btn_all:
                // The fill-all action runs only after a successful login and copies the wallet's
                // full available amount into the field.
                UserInfo.LoginAndGoin(this, new LoginResultCallback() {
                    @Override
                    public void onLoginSucceed() {
                        super.onLoginSucceed();
                        if (currentWallet != null) {
                            amountTextInputEt.setText(currentWallet.getAvailable());
                        }
                    }
                });
                break;

            case R.id.input_clear:
                amountTextInputEt.setText("");
                break;
            case R.id.btn_redeem:
                UserInfo.LoginAndGoin(this, new LoginResultCallback() {
                    @Override
                    public void onLoginSucceed() {
                        super.onLoginSucceed();

                        if (financeBean != null) {
                            // Trimmed so that surrounding spaces neither pass the empty check nor
                            // reach BigDecimal parsing.
                            String moneyText = amountTextInputEt.getText().toString().trim();
                            if (TextUtils.isEmpty(moneyText)) {
                                amountTextInputLayout.setError(getString(R.string.string_input_please) + getString(R.string.string_finance_redemption_amount));
                                return;
                            }

                            String redeemMinAmount = financeBean.getRedeemMinAmount();

                            // Minimum check: with a minimum of "10" and input "5", the difference
                            // is -5, so an error is shown and nothing is sent.
                            if (NumberUtils.sub(moneyText, redeemMinAmount) < 0) {
                                amountTextInputLayout.setError(getString(R.string.string_finance_no_less_min_redeem_trade_amount_format,
                                        redeemMinAmount, financeBean.getToken()));
                                return;
                            }

                            String tradeScale = financeBean.getTradeScale();
                            BigDecimal inputAmount = new BigDecimal(moneyText);
                            // The amount must divide exactly by the trade scale. With scale "0.5",
                            // input "1.2" leaves 0.2 and is rejected, while "1.5" leaves 0 and
                            // passes. compareTo is used because it treats "0.0" as equal to zero,
                            // which equals would not.
                            BigDecimal rem = inputAmount.remainder(new BigDecimal(tradeScale));
                            if (rem.compareTo(BigDecimal.ZERO) != 0) {
                                amountTextInputLayout.setError(getString(R.string.string_finance_input_trade_amount_must_integer_multiple_format, tradeScale));
                                return;
                            }
                            // Sends the trimmed text exactly as entered, not a rounded or
                            // reformatted value.
                            getPresenter().redeem(financeBean, moneyText);
                        } else {
                            ToastUtils.showLong(FinanceRedemptionActivity.this, getString(R.string.string_data_exception));
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
