/*
 * Collects three codes to rebind the authenticator and hands them to ChangeGAPresenter. The
 * presenter drives the send-code label through setAuthTv and setAuthTvStatus, and fills in the new
 * secret key through showGABindInfo. initView decides once which channel the first code comes
 * from. addEvent then keeps the confirm button's enabled state in step with the three inputs.
 */
package io.bhex.app.account.ui;

import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.ChangeGAPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.InputView;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.security.bean.GAInfoResponse;

/**
 * Rebinds the authenticator: shows the new key, takes a code sent to the account's email or mobile,
 * the old authenticator's code and the new one's.
 */
public class ChangeGAActivity extends BaseActivity<ChangeGAPresenter, ChangeGAPresenter.ChangeGAUI>
        implements ChangeGAPresenter.ChangeGAUI, View.OnClickListener {
    private InputView inputVerify, inputOldGA, inputNewGA;
    private TextView sendCodeTv;
    private boolean isEmail;

    @Override
    protected int getContentView() {
        return R.layout.activity_change_ga;
    }

    @Override
    protected ChangeGAPresenter createPresenter() {
        return new ChangeGAPresenter();
    }

    @Override
    protected ChangeGAPresenter.ChangeGAUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        UserInfoBean user = UserManager.getInstance().getUserInfo();
        // Only registerType 1 picks the mobile channel; a missing user or any other type, such as
        // 2, falls back to email, and this one flag drives both the hint and the send-code
        // request.
        isEmail = user == null || user.getRegisterType() != 1;
        inputVerify = viewFinder.find(R.id.verify_code_et);
        inputVerify.setInputHint(getString(isEmail ? R.string.string_input_email_verify_code : R.string.string_input_mobile_verify_code));
        inputOldGA = viewFinder.find(R.id.old_ga_code_et);
        inputNewGA = viewFinder.find(R.id.ga_code_et);
        sendCodeTv = viewFinder.textView(R.id.get_verify_code);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        sendCodeTv.setOnClickListener(this);
        viewFinder.find(R.id.btn_sure).setOnClickListener(this);
        // Re-evaluated on every edit in any of the three inputs; the button takes exactly the
        // boolean the presenter returns.
        SecurityViews.watch(() -> viewFinder.find(R.id.btn_sure).setEnabled(
                getPresenter().checkInputContentIsEmpty(inputVerify, inputOldGA, inputNewGA)), inputVerify, inputOldGA, inputNewGA);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.get_verify_code) {
            getPresenter().requestVerifyCodeOfBindGA(isEmail, "");
        } else {
            // Any click that is not on the send-code label comes from the confirm button, the only
            // other view given this listener.
            getPresenter().requestBindGA(inputVerify.getInputString(), inputOldGA.getInputString(), inputNewGA.getInputString());
        }
    }

    @Override
    public void showGABindInfo(GAInfoResponse response) {
        viewFinder.textView(R.id.ga_secret_key).setText(response.getSecretKey());
    }

    @Override
    public void setAuthTv(String auth) {
        sendCodeTv.setText(auth);
    }

    @Override
    public void setAuthTvStatus(boolean canResend) {
        SecurityViews.setAuthTvStatus(sendCodeTv, canResend);
    }
}
