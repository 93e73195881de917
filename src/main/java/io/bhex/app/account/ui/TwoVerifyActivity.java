/*
 * Chooses a verification way from intent extras and the signed-in user, and asks
 * TwoVerifyPresenter to send a code when one is needed. The entered code is returned to the caller
 * together with its way. The presenter keeps the order id of the last sent code and drives the
 * send label through setAuthTv and setAuthTvStatus. The result is built entirely in onClick from
 * the checked radio button.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.TwoVerifyPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.InputView;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

/**
 * The second-step check (started by IntentUtils.goTwoVerify): the user picks one of the ways
 * offered, or the channel of the user's sign-up, gets a code by mobile or email or reads the
 * authenticator, and the screen answers RESULT_OK with the "twoVerify" TwoVerifyBean.
 */
public class TwoVerifyActivity extends BaseActivity<TwoVerifyPresenter, TwoVerifyPresenter.TwoVerifyUI>
        implements TwoVerifyPresenter.TwoVerifyUI, View.OnClickListener {
    private RadioGroup ways;
    private InputView inputCode;
    private TextView sendCodeTv;

    @Override
    protected int getContentView() {
        return R.layout.activity_two_verify;
    }

    @Override
    protected TwoVerifyPresenter createPresenter() {
        return new TwoVerifyPresenter();
    }

    @Override
    protected TwoVerifyPresenter.TwoVerifyUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        ways = viewFinder.find(R.id.verify_way);
        inputCode = viewFinder.find(R.id.verify_code_et);
        sendCodeTv = viewFinder.textView(R.id.get_verify_code);
        // Set before the ways are offered, so the first automatic check already hides the send
        // label for the authenticator.
        ways.setOnCheckedChangeListener((group, id) -> sendCodeTv.setVisibility(id == R.id.way_ga ? View.GONE : View.VISIBLE));
        Intent intent = getIntent();
        // the callers leave out the channel the user signed up with (registerType 1 mobile, 2 email)
        UserInfoBean user = UserManager.getInstance().getUserInfo();
        int registerType = user == null ? 0 : user.getRegisterType();
        // The ways are offered in this order, and the first one offered is preselected. For
        // example, with only mobile and email offered, mobile is checked.
        offer(R.id.way_ga, intent.getBooleanExtra("bindGA", false));
        offer(R.id.way_mobile, intent.getBooleanExtra("bindMobile", false) || registerType == 1);
        offer(R.id.way_email, intent.getBooleanExtra("bindEmail", false) || intent.getBooleanExtra("verifyEmail", false) || registerType == 2);
    }

    private void offer(int way, boolean offered) {
        viewFinder.find(way).setVisibility(offered ? View.VISIBLE : View.GONE);
        // -1 means no button is checked yet, so later offers never override the first choice.
        if (offered && ways.getCheckedRadioButtonId() == -1) {
            ways.check(way);
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        sendCodeTv.setOnClickListener(this);
        viewFinder.find(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no way checked, both flags are false and the code is returned as a mobile code.
        boolean isEmail = ways.getCheckedRadioButtonId() == R.id.way_email;
        boolean isGA = ways.getCheckedRadioButtonId() == R.id.way_ga;
        if (v.getId() == R.id.get_verify_code) {
            // The caller's "type" extra is passed on as it is for the presenter to send the code.
            getPresenter().sendVerifyCode(getIntent().getStringExtra("type"), isEmail);
            return;
        }
        String code = inputCode.getInputString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(this, getString(R.string.input_verify));
            return;
        }
        // Mobile and email codes need the order id the presenter got when the code was sent; an
        // authenticator code does not.
        if (!isGA && TextUtils.isEmpty(getPresenter().getOrderId())) {
            ToastUtils.showShort(this, getString(R.string.string_verify_code_invalid));
            return;
        }
        int authType = isGA ? TwoVerifyBean.AUTH_GA : isEmail ? TwoVerifyBean.AUTH_EMAIL : TwoVerifyBean.AUTH_MOBILE;
        Intent data = new Intent();
        // The authenticator result carries no order id.
        data.putExtra("twoVerify", new TwoVerifyBean(authType, isGA ? "" : getPresenter().getOrderId(), code));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void setAuthTv(String text) {
        sendCodeTv.setText(text);
    }

    @Override
    public void setAuthTvStatus(boolean enable) {
        SecurityViews.setAuthTvStatus(sendCodeTv, enable);
    }
}
