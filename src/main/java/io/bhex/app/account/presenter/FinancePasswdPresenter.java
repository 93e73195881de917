package io.bhex.app.account.presenter;

import io.bhex.app.R;
import io.bhex.sdk.security.SecurityApi;

/**
 * Sets or replaces (isBindTradePwd) the fund password, confirmed by a code sent to the user's
 * email or mobile.
 */
public class FinancePasswdPresenter extends VerifyCodePresenter<FinancePasswdPresenter.FinancePasswdUI> {
    public interface FinancePasswdUI extends VerifyCodePresenter.VerifyCodeUI {
    }

    public void sendVerifyCode(boolean isEmail, boolean isBindTradePwd) {
        SecurityApi.sendVerifyCode(isBindTradePwd ? "reset_trade_pwd" : "set_trade_pwd", isEmail, codeListener());
    }

    public void setFinancePasswd(boolean isBindTradePwd, boolean isEmail, String pwd, String pwd2, String code) {
        if (hasSentCode()) {
            SecurityApi.setTradePassword(isBindTradePwd, isEmail, orderId, code, pwd, pwd2, submitListener(R.string.string_set_success));
        }
    }
}
