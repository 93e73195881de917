/*
 * Gathers the new number and up to four codes and passes them to ChangeMobilePresenter. initView
 * fixes once which extra proof is asked for: with an authenticator bound, the email row is hidden
 * and the authenticator input shown, otherwise the reverse, and the same flag goes to the
 * presenter's empty check. The presenter updates three send-code labels through two overload
 * pairs. The one-argument setAuthTv and setAuthTvStatus address the new-mobile label; the
 * two-argument forms pick the email or old-mobile label. A RecaptchaManager held for the screen's
 * life gates the new-mobile code and is closed in onDestroy.
 */
package io.bhex.app.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.ChangeMobilePresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.safe.RecaptchaManager;
import io.bhex.app.safe.bean.VerifyCallBack;
import io.bhex.app.view.InputView;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.bean.UserInfoBean;

/**
 * Changes the bound mobile: codes to the old mobile, to the new one (after a captcha) and, without
 * an authenticator, to the email; with one, its code instead.
 */
public class ChangeMobileActivity extends BaseActivity<ChangeMobilePresenter, ChangeMobilePresenter.ChangeMobileUI>
        implements ChangeMobilePresenter.ChangeMobileUI, View.OnClickListener {
    private InputView inputNationCode, inputMobile, inputMobileCode, inputOldMobileCode, inputEmailCode, inputGA;
    private TextView mobileCodeTv, oldMobileCodeTv, emailCodeTv;
    private boolean isVerifyGa;
    private RecaptchaManager recaptcha;

    @Override
    protected int getContentView() {
        return R.layout.activity_change_mobile;
    }

    @Override
    protected ChangeMobilePresenter createPresenter() {
        return new ChangeMobilePresenter();
    }

    @Override
    protected ChangeMobilePresenter.ChangeMobileUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        UserInfoBean user = UserManager.getInstance().getUserInfo();
        // A missing user counts as having no authenticator, so the email-code route is used.
        isVerifyGa = user != null && user.isBindGA();
        inputNationCode = viewFinder.find(R.id.nation_code_et);
        inputMobile = viewFinder.find(R.id.new_mobile_et);
        inputMobileCode = viewFinder.find(R.id.new_mobile_code_et);
        inputOldMobileCode = viewFinder.find(R.id.old_mobile_code_et);
        inputEmailCode = viewFinder.find(R.id.email_code_et);
        inputGA = viewFinder.find(R.id.ga_code_et);
        mobileCodeTv = viewFinder.textView(R.id.get_new_mobile_code);
        oldMobileCodeTv = viewFinder.textView(R.id.get_old_mobile_code);
        emailCodeTv = viewFinder.textView(R.id.get_email_code);
        viewFinder.find(R.id.email_code_rela).setVisibility(isVerifyGa ? View.GONE : View.VISIBLE);
        inputGA.setVisibility(isVerifyGa ? View.VISIBLE : View.GONE);
        recaptcha = RecaptchaManager.getInstance(this);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        mobileCodeTv.setOnClickListener(this);
        oldMobileCodeTv.setOnClickListener(this);
        emailCodeTv.setOnClickListener(this);
        viewFinder.find(R.id.btn_sure).setOnClickListener(this);
        // Every input except the nation code is watched, so editing only the nation code does not
        // re-check the button.
        SecurityViews.watch(() -> viewFinder.find(R.id.btn_sure).setEnabled(getPresenter().checkInputContentIsEmpty(isVerifyGa,
                inputMobile, inputEmailCode, inputOldMobileCode, inputMobileCode, inputGA)),
                inputMobile, inputEmailCode, inputOldMobileCode, inputMobileCode, inputGA);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_old_mobile_code:
                getPresenter().requestOldMobileCode();
                break;
            case R.id.get_email_code:
                getPresenter().sendEmailCode();
                break;
            case R.id.get_new_mobile_code:
                // Read at tap time and kept final, so the captcha callback, which may run later,
                // sends the values as they were when tapped.
                final String nationCode = inputNationCode.getInputString();
                final String mobile = inputMobile.getInputString();
                // An empty new number is flagged on its field, and neither the captcha nor the
                // presenter is called.
                inputMobile.setError(TextUtils.isEmpty(mobile) ? getString(R.string.string_input_new_mobile) : "");
                if (!TextUtils.isEmpty(mobile)) {
                    // The "change_mobile" tag goes to the captcha check. On success, its result
                    // token travels with the number to requestMobileCode; on failure, the
                    // exception message is toasted and no code is requested.
                    recaptcha.verify("change_mobile", new VerifyCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            getPresenter().requestMobileCode(nationCode, mobile, result);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            ToastUtils.showShort(ChangeMobileActivity.this, e.getMessage());
                        }
                    }, false);
                }
                break;
            default:
                // Reached only by the confirm button. All six fields are passed, including
                // whichever of the email and authenticator codes is hidden.
                getPresenter().requestChangeMobile(inputNationCode.getInputString(), inputOldMobileCode.getInputString(),
                        inputMobile.getInputString(), inputMobileCode.getInputString(), inputEmailCode.getInputString(), inputGA.getInputString());
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before the superclass tears down the presenter.
        recaptcha.close();
        super.onDestroy();
    }

    @Override
    public void setAuthTv(String auth) {
        mobileCodeTv.setText(auth);
    }

    @Override
    public void setAuthTv(boolean isEmail, String auth) {
        (isEmail ? emailCodeTv : oldMobileCodeTv).setText(auth);
    }

    @Override
    public void setAuthTvStatus(boolean canResend) {
        SecurityViews.setAuthTvStatus(mobileCodeTv, canResend);
    }

    @Override
    public void setAuthTvStatus(boolean isEmail, boolean canResend) {
        SecurityViews.setAuthTvStatus(isEmail ? emailCodeTv : oldMobileCodeTv, canResend);
    }
}
