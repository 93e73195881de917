/*
 * Lets the user set a fund password, or a new trade password, after email or SMS verification. The
 * isBindTradePwd intent extra picks the hint wording and is passed to the presenter. The current
 * user's registration type picks which account is shown and sets the isEmail flag. The get-code
 * click and the confirm click run the same ordered checks, then a network check, before calling
 * the presenter. The presenter drives the send-code text through setAuthTvStatus and setAuthTv,
 * and one shared text watcher enables the confirm button according to the presenter's check of
 * three inputs.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.FinancePasswdPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.app.utils.RegexUtils;
import io.bhex.app.utils.SkinColorUtil;
import io.bhex.app.view.InputView;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.bean.UserInfoBean;

public class FinancePasswdActivity extends BaseActivity<FinancePasswdPresenter, FinancePasswdPresenter.FinancePasswdUI>
        implements FinancePasswdPresenter.FinancePasswdUI, View.OnClickListener {

    private InputView inputAccount, inputPasswd,inputPasswd2, inputVerify;

    private TextView sendVerifyCodeTv;

    /**
     * Both flags default to false. isEmail becomes true only for a user whose registration type is
     * not 1, and isBindTradePwd becomes true only through the intent extra.
     */
    private boolean isEmail, isBindTradePwd;

    @Override
    protected int getContentView() {
        return R.layout.activity_finance_passwd_layout;
    }

    @Override
    protected FinancePasswdPresenter createPresenter() {
        return new FinancePasswdPresenter();
    }

    @Override
    protected FinancePasswdPresenter.FinancePasswdUI getUI() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        // Without the extra, isBindTradePwd stays false and the screen uses the fund-password
        // wording.
        if(intent != null) {
            isBindTradePwd = intent.getBooleanExtra("isBindTradePwd",false);
        }

        inputPasswd = viewFinder.find(R.id.pwd_input);
        inputPasswd.setInputHint(getString(isBindTradePwd ? R.string.string_passwd_new :  R.string.string_finance_passwd));
        inputPasswd2 = viewFinder.find(R.id.pwd2_input);
        inputPasswd2.setInputHint(getString(isBindTradePwd ? R.string.string_passwd_new2 :  R.string.string_confirm_passwd));
        inputAccount = viewFinder.find(R.id.account_input);
        inputVerify = viewFinder.find(R.id.verify_code_et);
        sendVerifyCodeTv = viewFinder.textView(R.id.get_verify_code);
        inputVerify.setPaddingRight(PixelUtils.dp2px(80));
        UserInfoBean userInfoBean = UserManager.getInstance().getUserInfo();
        if(userInfoBean != null) {
            // Registration type 1 shows the mobile number; any other type shows the email. With no
            // user info, isEmail stays false and the code hint below asks for a mobile code.
            if(userInfoBean.getRegisterType() == 1) {
                String mobile = userInfoBean.getMobile();
                inputAccount.setInputString(mobile);
                isEmail = false;
            } else {
                String email = userInfoBean.getEmail();
                inputAccount.setInputString(email);
                isEmail = true;
            }
        }
        // This line must come after the branch above, because it reads the isEmail value that the
        // branch sets.
        inputVerify.setInputHint(getString(isEmail ? R.string.string_input_email_verify_code : R.string.string_input_mobile_verify_code));
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.get_verify_code).setOnClickListener(this);
        viewFinder.find(R.id.btn_sure).setOnClickListener(this);

        // The same watcher is attached to all three inputs, so any edit re-evaluates them
        // together; the account field is left out.
        inputPasswd.addTextWatch(mTextWatcher);
        inputPasswd2.addTextWatch(mTextWatcher);
        inputVerify.addTextWatch(mTextWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify_code:
                String financePwd = inputPasswd.getInputString();
                String financePwd2 = inputPasswd2.getInputString();
                // Each check returns at its first failure, so only one message shows at a time. A
                // check that passes clears its field's old error by setting "".
                if (TextUtils.isEmpty(financePwd)) {
                    ToastUtils.showShort(this, getResources().getString(R.string.input_finance_passwd));
                    return;
                } else {
                    inputPasswd.setError("");
                }
                if (!RegexUtils.checkFundPasswd(financePwd)) {
                    inputPasswd.setError(getResources().getString(R.string.input_finance_pwd_reg_no_match));
                    return;
                } else {
                    inputPasswd.setError("");
                }
                if (TextUtils.isEmpty(financePwd2)) {
                    ToastUtils.showShort(this, getResources().getString(R.string.input_pwd2));
                    return;
                } else {
                    inputPasswd2.setError("");
                }
                // String.equals is exact and case-sensitive, so a confirmation that differs in
                // case or spacing is rejected.
                if(!financePwd.equals(financePwd2)) {
                    inputPasswd2.setError(getString(R.string.string_pwd_no_match));
                    return;
                } else {
                    inputPasswd2.setError("");
                }

                // Connectivity is checked only after all local input checks pass, so a bad input
                // is reported even when offline.
                if (!NetWorkStatus.isConnected(this)) {
                    ToastUtils.showShort(this, getResources().getString(R.string.hint_network_not_connect));
                    return;
                }

                // Requesting a code passes only the two flags; the passwords checked above are not
                // sent in this call.
                getPresenter().sendVerifyCode(isEmail,isBindTradePwd);
                break;
            // Repeats the get-code checks in the same order, then also requires a non-empty
            // verification code before the network check.
            case R.id.btn_sure:
                String financePasswd = inputPasswd.getInputString();
                String financePasswd2 = inputPasswd2.getInputString();
                String verifyCode = inputVerify.getInputString();
                if (TextUtils.isEmpty(financePasswd)) {
                    ToastUtils.showShort(this, getResources().getString(R.string.input_finance_passwd));
                    return;
                } else {
                    inputPasswd.setError("");
                }
                if (!RegexUtils.checkFundPasswd(financePasswd)) {
                    inputPasswd.setError(getResources().getString(R.string.input_finance_pwd_reg_no_match));
                    return;
                } else {
                    inputPasswd.setError("");
                }
                if (TextUtils.isEmpty(financePasswd2)) {
                    ToastUtils.showShort(this, getResources().getString(R.string.input_pwd2));
                    return;
                } else {
                    inputPasswd2.setError("");
                }

                if(!financePasswd.equals(financePasswd2)) {
                    inputPasswd2.setError(getString(R.string.string_pwd_no_match));
                    return;
                } else {
                    inputPasswd2.setError("");
                }

                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.showShort(this, getResources().getString(R.string.input_verify));
                    return;
                } else {
                    inputVerify.setError("");
                }

                if (!NetWorkStatus.isConnected(this)) {
                    ToastUtils.showShort(this, getResources().getString(R.string.hint_network_not_connect));
                    return;
                }

                // Both password copies are sent along with the two flags and the code.
                getPresenter().setFinancePasswd(isBindTradePwd,isEmail,financePasswd, financePasswd2, verifyCode);
                break;
        }
    }

    /**
     * When disabled, the text uses the skin's 50% dark colour instead of blue, so the enabled
     * state is visible.
     */
    @Override
    public void setAuthTvStatus(boolean status) {
        sendVerifyCodeTv.setEnabled(status);
        sendVerifyCodeTv.setTextColor(status ? getResources().getColor(R.color.blue) : SkinColorUtil.getDark50(this));
    }

    @Override
    public void setAuthTv(String txt) {
        sendVerifyCodeTv.setText(txt);
    }

    /**
     * Created with the activity instance, before addEvent attaches it to the inputs.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A true result from the presenter enables the confirm button and false disables it,
            // so the button follows every keystroke in any of the three inputs.
            boolean isOK = getPresenter().checkInputContentIsEmpty(inputPasswd, inputPasswd2, inputVerify);
            if (isOK) {
                viewFinder.find(R.id.btn_sure).setEnabled(true);
            } else {
                viewFinder.find(R.id.btn_sure).setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
