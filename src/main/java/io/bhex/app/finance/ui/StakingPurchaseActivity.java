/*
 * Requires sign-in, registers itself in ActivityCache's finance list for its lifetime, and on each
 * resume asks the presenter for the product named by the productId extra. showFinanceDetail stores
 * the product, fills its fields and enables the purchase button only when the status is 1;
 * updateAssettByToken stores the available balance. Every edit of the lots field clears the error
 * and recomputes the pay amount. A click runs the checks in order, then hands the product and the
 * computed amount to the presenter.
 */
package io.bhex.app.finance.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.finance.presenter.StakingPurchasePresenter;
import io.bhex.app.utils.ActivityCache;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.finance.bean.ProductsBean;

import java.math.BigDecimal;

/**
 * Buys lots of a staking product ("productId" extra, see IntentUtils.goStakingPurchase): shows the
 * product and the balance of its token, checks the lots typed, and pays lots x perLotAmount.
 */
public class StakingPurchaseActivity extends BaseActivity<StakingPurchasePresenter, StakingPurchasePresenter.StakingPurchaseUI>
        implements StakingPurchasePresenter.StakingPurchaseUI, View.OnClickListener {

    private String productId;
    private ProductsBean product;
    /**
     * Holds the balance string reported by updateAssettByToken, which may be empty; onClick
     * compares the pay amount against it.
     */
    private String available = "";
    private TextInputLayout lotsLayout;
    private TextInputEditText lotsEt;
    private Button btnPurchase;

    @Override
    protected int getContentView() {
        return R.layout.activity_staking_purchase_layout;
    }

    @Override
    protected StakingPurchasePresenter createPresenter() {
        return new StakingPurchasePresenter();
    }

    @Override
    protected StakingPurchasePresenter.StakingPurchaseUI getUI() {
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
        TopBar topBar = viewFinder.find(R.id.topBar);
        setTopbarNight(topBar);
        topBar.setTitle(getString(R.string.string_staking_purchase));
        productId = getIntent().getStringExtra("productId");
        lotsLayout = viewFinder.find(R.id.purchase_lots_il);
        lotsEt = viewFinder.find(R.id.purchase_lots_iet);
        btnPurchase = viewFinder.find(R.id.btn_purchase);
        // Stays disabled until showFinanceDetail sees a product with status 1.
        btnPurchase.setEnabled(false);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        btnPurchase.setOnClickListener(this);
        lotsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the error on every change removes the message from the last click as
                // soon as the user edits.
                lotsLayout.setErrorEnabled(false);
                showPayAmount();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(productId)) {
            // Reloading on every resume keeps the product's figures, such as the sold lots,
            // current when the user returns.
            getPresenter().getFinanceDetail(productId);
        }
    }

    @Override
    public void showFinanceDetail(ProductsBean productsBean) {
        product = productsBean;
        viewFinder.textView(R.id.product_name).setText(product.getProductName());
        viewFinder.textView(R.id.product_apr).setText(getString(R.string.string_staking_apr_format, product.getReferenceApr()));
        viewFinder.textView(R.id.product_per_lot).setText(getString(R.string.string_staking_per_lot_format,
                NumberUtils.subZeroAndDot(product.getPerLotAmount()), product.getTokenName()));
        viewFinder.textView(R.id.product_remain_lots).setText(getString(R.string.string_staking_remain_lots_format, remainLots()));
        btnPurchase.setEnabled(product.getStatus() == 1);
        // Recomputes now that the product is known, since any lots typed before it arrived showed
        // 0.
        showPayAmount();
    }

    @Override
    public void updateAssettByToken(ProductsBean productsBean, String assetValue) {
        available = assetValue;
        viewFinder.textView(R.id.avaliable_amount).setText(getString(R.string.string_finance_avaliable_amount) + " "
                + NumberUtils.roundFormatDown(TextUtils.isEmpty(assetValue) ? "0" : assetValue, 8) + " " + productsBean.getTokenName());
    }

    private String remainLots() {
        // Uses exact decimal subtraction; for example, upLimitLots "1000" and soldLots "250" give
        // "750".
        return new BigDecimal(product.getUpLimitLots()).subtract(new BigDecimal(product.getSoldLots())).toPlainString();
    }

    private String payAmount(String lots) {
        // BigDecimal keeps the product exact; for example, 3 lots at perLotAmount 100.5 give 301.5
        // before subZeroAndDot.
        return NumberUtils.subZeroAndDot(new BigDecimal(lots).multiply(new BigDecimal(product.getPerLotAmount())).toPlainString());
    }

    private void showPayAmount() {
        String lots = lotsEt.getText().toString().trim();
        // With no product, or no lots typed, the amount shown is "0", and the token part stays
        // empty until the product arrives.
        String amount = product == null || lots.isEmpty() ? "0" : payAmount(lots);
        viewFinder.textView(R.id.pay_amount).setText(getString(R.string.string_staking_pay_amount_format,
                amount, product == null ? "" : product.getTokenName()));
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before the product has loaded are ignored.
        if (v.getId() != R.id.btn_purchase || product == null) {
            return;
        }
        String lots = lotsEt.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty input, fewer than one lot, more
        // than the remaining lots, then a pay amount above the available balance. For example,
        // with 750 lots remaining, typing 800 shows the remaining-lots message with 750.
        if (lots.isEmpty()) {
            lotsLayout.setError(getString(R.string.string_input_please) + getString(R.string.string_staking_lots));
        } else if (new BigDecimal(lots).compareTo(BigDecimal.ONE) < 0) {
            lotsLayout.setError(getString(R.string.string_staking_lots_min));
        } else if (NumberUtils.sub(lots, remainLots()) > 0) {
            lotsLayout.setError(getString(R.string.string_staking_remain_lots_format, remainLots()));
        } else if (NumberUtils.sub(payAmount(lots), available) > 0) {
            lotsLayout.setError(getString(R.string.string_staking_balance_short));
        } else {
            // The presenter receives the computed total to pay, not the lot count.
            getPresenter().purchase(product, payAmount(lots));
        }
    }
}
