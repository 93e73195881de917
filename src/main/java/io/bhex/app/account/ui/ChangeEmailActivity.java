/*
 * Screen for changing the bound email. It reads the stored user once to decide whether the
 * authenticator field replaces the mobile code row, wires three send-code labels and the confirm
 * button to ChangeEmailPresenter, and passes every field to the presenter on confirm. Before a
 * code is sent to the new email, the screen checks the field is filled and runs a captcha, whose
 * result goes with the request. The presenter updates the labels through two pairs of callbacks:
 * one pair for the new-email label, and the other choosing between the old-email and mobile
 * labels.
 */
package io.bhex.app.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.ChangeEmailPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.safe.RecaptchaManager;
import io.bhex.app.safe.bean.VerifyCallBack;
import io.bhex.app.view.InputView;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.bean.UserInfoBean;

/**
 * Changes the bound email: codes to the old email, to the new one (after a captcha) and, without
 * an authenticator, to the mobile; with one, its code instead.
 */
public class ChangeEmailActivity extends BaseActivity<ChangeEmailPresenter, ChangeEmailPresenter.ChangeEmailUI>
        implements ChangeEmailPresenter.ChangeEmailUI, View.OnClickListener {
    /**
     * inputGA and the mobile code row are alternatives; only one of them is visible, chosen by
     * isVerifyGa.
     */
    private InputView inputOldEmailCode, inputEmail, inputEmailCode, inputMobileCode, inputGA;
    private TextView oldEmailCodeTv, emailCodeTv, mobileCodeTv;
    /**
     * Fixed for the screen's life; it decides visibility and is also passed to the presenter's
     * confirm check.
     */
    private boolean isVerifyGa;
    private RecaptchaManager recaptcha;

    @Override
    protected int getContentView() {
        return R.layout.activity_change_email;
    }

    @Override
    protected ChangeEmailPresenter createPresenter() {
        return new ChangeEmailPresenter();
    }

    @Override
    protected ChangeEmailPresenter.ChangeEmailUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        UserInfoBean user = UserManager.getInstance().getUserInfo();
        // A null stored user gives false, so the mobile row shows and the authenticator field is
        // hidden.
        isVerifyGa = user != null && user.isBindGA();
        inputOldEmailCode = viewFinder.find(R.id.old_email_code_et);
        inputEmail = viewFinder.find(R.id.new_email_et);
        inputEmailCode = viewFinder.find(R.id.new_email_code_et);
        inputMobileCode = viewFinder.find(R.id.mobile_code_et);
        inputGA = viewFinder.find(R.id.ga_code_et);
        oldEmailCodeTv = viewFinder.textView(R.id.get_old_email_code);
        emailCodeTv = viewFinder.textView(R.id.get_new_email_code);
        mobileCodeTv = viewFinder.textView(R.id.get_mobile_code);
        viewFinder.find(R.id.mobile_code_rela).setVisibility(isVerifyGa ? View.GONE : View.VISIBLE);
        inputGA.setVisibility(isVerifyGa ? View.VISIBLE : View.GONE);
        recaptcha = RecaptchaManager.getInstance(this);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        oldEmailCodeTv.setOnClickListener(this);
        emailCodeTv.setOnClickListener(this);
        mobileCodeTv.setOnClickListener(this);
        viewFinder.find(R.id.btn_sure).setOnClickListener(this);
        // The confirm button's enabled state comes from the presenter's check of isVerifyGa and
        // all five fields; all five are given to watch, though either the mobile row or the
        // authenticator field is hidden.
        SecurityViews.watch(() -> viewFinder.find(R.id.btn_sure).setEnabled(getPresenter().checkInputContentIsEmpty(isVerifyGa,
                inputOldEmailCode, inputEmail, inputEmailCode, inputMobileCode, inputGA)),
                inputOldEmailCode, inputEmail, inputEmailCode, inputMobileCode, inputGA);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_old_email_code:
                getPresenter().sendOldEmailCode();
                break;
            case R.id.get_mobile_code:
                getPresenter().sendMobileCode();
                break;
            case R.id.get_new_email_code:
                final String email = inputEmail.getInputString();
                // An empty new email gets an error under the field; a filled one clears any
                // earlier error before the captcha runs.
                inputEmail.setError(TextUtils.isEmpty(email) ? getString(R.string.string_input_new_email) : "");
                if (!TextUtils.isEmpty(email)) {
                    // The captcha runs first and its result is sent with the new email; a captcha
                    // failure shows its message as a toast and sends nothing.
                    recaptcha.verify("change_email", new VerifyCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            getPresenter().requestEmailVerifyCodeOfBindEmail(email, result);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            ToastUtils.showShort(ChangeEmailActivity.this, e.getMessage());
                        }
                    }, false);
                }
                break;
            default:
                // Of the registered views, only btn_sure reaches here; all five fields are sent as
                // typed, hidden ones included.
                getPresenter().requestChangeEmail(inputOldEmailCode.getInputString(), inputEmail.getInputString(),
                        inputEmailCode.getInputString(), inputMobileCode.getInputString(), inputGA.getInputString());
        }
    }

    @Override
    protected void onDestroy() {
        // The captcha manager is closed before the activity itself is torn down.
        recaptcha.close();
        super.onDestroy();
    }

    @Override
    public void setAuthTv(String auth) {
        // The one-argument callbacks drive only the new-email label.
        emailCodeTv.setText(auth);
    }

    @Override
    public void setAuthTv(boolean isEmail, String auth) {
        (isEmail ? oldEmailCodeTv : mobileCodeTv).setText(auth);
    }

    @Override
    public void setAuthTvStatus(boolean canResend) {
        SecurityViews.setAuthTvStatus(emailCodeTv, canResend);
    }

    @Override
    public void setAuthTvStatus(boolean isEmail, boolean canResend) {
        // The two-argument callbacks pick the old-email label when isEmail is true and the mobile
        // label otherwise.
        SecurityViews.setAuthTvStatus(isEmail ? oldEmailCodeTv : mobileCodeTv, canResend);
    }
}
