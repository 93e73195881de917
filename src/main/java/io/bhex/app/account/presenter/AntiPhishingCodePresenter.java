package io.bhex.app.account.presenter;

import io.bhex.app.R;
import io.bhex.sdk.security.SecurityApi;

/**
 * Sets the anti-phishing code (shown in the exchange's emails), confirmed by a code sent to the
 * user's email.
 */
public class AntiPhishingCodePresenter extends VerifyCodePresenter<AntiPhishingCodePresenter.AntiPhishingCodeUI> {
    public interface AntiPhishingCodeUI extends VerifyCodePresenter.VerifyCodeUI {
    }

    public void requestEmailVerifyCode() {
        SecurityApi.sendVerifyCode("anti_phishing", true, codeListener());
    }

    public void requestSetAntiPhishingCode(String code, String emailCode) {
        if (hasSentCode()) {
            SecurityApi.setAntiPhishingCode(code, orderId, emailCode, submitListener(R.string.string_set_success));
        }
    }
}
