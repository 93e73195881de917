/*
 * Lets the user set or reset an anti-phishing code, confirmed by an email verification code. The
 * send-code tap and the confirm tap each check their inputs and network connectivity here, then
 * hand off to AntiPhishingCodePresenter. The presenter calls back through setAuthTv and
 * setAuthTvStatus to update the send-code label. A text watcher on the email code field enables
 * the confirm button from a presenter check of both inputs.
 */
package io.bhex.app.account.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AntiPhishingCodePresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.app.utils.RegexUtils;
import io.bhex.app.utils.SkinColorUtil;
import io.bhex.app.view.InputView;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;

public class AntiPhishingCodeActivity extends BaseActivity<AntiPhishingCodePresenter, AntiPhishingCodePresenter.AntiPhishingCodeUI> implements AntiPhishingCodePresenter.AntiPhishingCodeUI, View.OnClickListener {
    private InputView inputPhishingCode, inputVerifyEmail;
    private TextView sendVerifyCodeTvOfEmail;
    private boolean hasSetAntiPhishingCode;

    @Override
    protected int getContentView() {
        return R.layout.activity_anti_phishing_code_layout;
    }

    @Override
    protected AntiPhishingCodePresenter createPresenter() {
        return new AntiPhishingCodePresenter();
    }

    @Override
    protected AntiPhishingCodePresenter.AntiPhishingCodeUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();

        // Defaults to false when the extra is absent, which gives the sure label; true gives the
        // reset label instead.
        hasSetAntiPhishingCode = getIntent().getBooleanExtra("hasSetAntiPhishingCode", false);

        viewFinder.textView(R.id.btn_sure).setText(getString(hasSetAntiPhishingCode ? R.string.string_reset : R.string.string_sure));

        viewFinder.textView(R.id.phishing_code_tips).setText(getString(R.string.string_phishing_code_tips));

        inputPhishingCode = viewFinder.find(R.id.phishing_code_input);
        inputVerifyEmail = viewFinder.find(R.id.email_verify_code_et);
        inputVerifyEmail.setPaddingRight(PixelUtils.dp2px(80));

        sendVerifyCodeTvOfEmail = viewFinder.textView(R.id.get_email_verify_code);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.get_email_verify_code).setOnClickListener(this);
        viewFinder.find(R.id.btn_sure).setOnClickListener(this);

        inputVerifyEmail.addTextWatch(mTextWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_email_verify_code:
                // An anti-phishing code is required before any email code is sent. One hint toast
                // covers both an empty code and one that fails checkLetterAndNum with bounds 3 and
                // 10. Each failed check returns at once, so only the first problem is reported.
                String inputCode = inputPhishingCode.getInputString();
                if (TextUtils.isEmpty(inputCode)) {
                    ToastUtils.showShort(AntiPhishingCodeActivity.this, getResources().getString(R.string.string_input_anti_phishing_code_hint));
                    return;
                }

                if (!RegexUtils.checkLetterAndNum(inputCode, 3, 10)) {
                    ToastUtils.showShort(AntiPhishingCodeActivity.this, getResources().getString(R.string.string_input_anti_phishing_code_hint));
                    return;
                }

                // Connectivity is checked after the input checks, so input problems are reported
                // even when offline.
                if (!NetWorkStatus.isConnected(this)) {
                    ToastUtils.showShort(AntiPhishingCodeActivity.this, getResources().getString(R.string.hint_network_not_connect));
                    return;
                }

                getPresenter().requestEmailVerifyCode();

                break;

            // Confirm needs both fields non-empty and a connection. It then passes the phishing
            // code and the email code to the presenter as typed.
            case R.id.btn_sure:
                String antiPhishingCode = inputPhishingCode.getInputString();
                if (TextUtils.isEmpty(antiPhishingCode)) {
                    ToastUtils.showShort(AntiPhishingCodeActivity.this, getResources().getString(R.string.string_input_anti_phishing_code_hint));
                    return;
                } else {
                    inputPhishingCode.setError("");
                }

                String emailCode = inputVerifyEmail.getInputString();
                if (TextUtils.isEmpty(emailCode)) {
                    ToastUtils.showShort(AntiPhishingCodeActivity.this, getResources().getString(R.string.string_input_email_verify_code));
                    return;
                } else {
                    inputVerifyEmail.setError("");
                }

                if (!NetWorkStatus.isConnected(this)) {
                    ToastUtils.showShort(AntiPhishingCodeActivity.this, getResources().getString(R.string.hint_network_not_connect));
                    return;
                }

                getPresenter().requestSetAntiPhishingCode(antiPhishingCode, emailCode);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setAuthTv(String text) {
        sendVerifyCodeTvOfEmail.setText(text);
    }

    /**
     * Enabled shows blue and disabled uses SkinColorUtil.getDark50, so the label's color always
     * matches whether it can be tapped.
     */
    @Override
    public void setAuthTvStatus(boolean enable) {
        sendVerifyCodeTvOfEmail.setEnabled(enable);

        sendVerifyCodeTvOfEmail.setTextColor(
                enable ? getResources().getColor(R.color.blue) : SkinColorUtil.getDark50(this));
    }


    /**
     * Attached only to the email code field, so the confirm button is rechecked only when that
     * field changes. Editing the phishing code field alone does not rerun the check.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Confirm is enabled exactly when checkInputContentIsEmpty returns true for the two
            // inputs, and disabled otherwise.
            if (getPresenter().checkInputContentIsEmpty(inputPhishingCode, inputVerifyEmail)) {
                viewFinder.find(R.id.btn_sure).setEnabled(true);
            } else {
                viewFinder.find(R.id.btn_sure).setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
