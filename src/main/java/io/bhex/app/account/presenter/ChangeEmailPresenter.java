/*
 * Drives the change-email screen. It requests three separately tracked verification codes: one for
 * the old email, one for the new email and one for the bound mobile. Each successful request
 * stores the order ID it returns, and the final request submits those IDs together with the typed
 * codes to change the account email. Each code request shows a progress dialog; on success it
 * disables that code's button through the UI and starts that button's own countdown, which
 * re-enables the button when it ends. requestChangeEmail sends whatever order IDs are stored at
 * the moment it is called, so the code requests it relies on must succeed first. All three timers
 * are cancelled when the UI is destroyed.
 */
package io.bhex.app.account.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.ralvevio.util.JsonUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.safe.bean.SensebotResult;
import io.bhex.app.view.InputView;
import io.bhex.baselib.constant.AppData;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.security.SecurityApi;
import io.bhex.sdk.security.bean.OrderIdParamResponse;

public class ChangeEmailPresenter extends BasePresenter<ChangeEmailPresenter.ChangeEmailUI> {

    /**
     * This field and the next two hold the order IDs paired with the codes the user types. Each
     * starts empty and is overwritten by every later successful request for that code.
     */
    private String orderIdOfOldEmail = "";
    private String orderIdOfEmail = "";
    private String orderIdOfMobile = "";

    /**
     * Parses the captcha result JSON and sends its validate and challenge values with the new
     * address to request the new-email code. The string must parse to a non-null SensebotResult,
     * because its fields are read directly.
     */
    public void requestEmailVerifyCodeOfBindEmail(String email, String result) {
        SensebotResult sensebotResult = JsonUtils.fromJson(result, SensebotResult.class);
        String validate = sensebotResult.geetest_validate;
        String challenge = sensebotResult.geetest_challenge;
        SecurityApi.requestNewEmailVerifyCodeOfChangeEmail(email, validate, "GEETEST_CAPTCHA_ID_PLACEHOLDER", challenge, new SimpleResponseListener<OrderIdParamResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(OrderIdParamResponse orderIdParamResponse) {
                super.onSuccess(orderIdParamResponse);
                // Only a response that CodeUtils accepts stores the order ID and starts the
                // countdown; otherwise nothing changes here.
                if (CodeUtils.isSuccess(orderIdParamResponse, true)) {
                    orderIdOfEmail = orderIdParamResponse.getOrderId();
                    // The single-argument form targets the new-email code button, which
                    // timerOfNewEmail later re-enables.
                    getUI().setAuthTvStatus(false);
                    timerOfNewEmail.start();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Takes no address. On success it stores orderIdOfOldEmail and drives the email row of the
     * two-row code buttons (isEmail true).
     */
    public void sendOldEmailCode() {
        SecurityApi.requestEmailVerifyCodeOfChangeEmail(new SimpleResponseListener<OrderIdParamResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(OrderIdParamResponse orderIdParamResponse) {
                super.onSuccess(orderIdParamResponse);
                if (CodeUtils.isSuccess(orderIdParamResponse, true)) {
                    orderIdOfOldEmail = orderIdParamResponse.getOrderId();
                    // isEmail true with canResend false disables the old-email button until
                    // timerOfEmail finishes.
                    getUI().setAuthTvStatus(true, false);
                    timerOfEmail.start();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Follows the same flow as sendOldEmailCode but for the mobile code: it stores orderIdOfMobile
     * and uses isEmail false, so the mobile button and timerOfMobile are the ones driven.
     */
    public void sendMobileCode() {
        SecurityApi.requestMobileVerifyCodeOfChangeEmail(new SimpleResponseListener<OrderIdParamResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(OrderIdParamResponse orderIdParamResponse) {
                super.onSuccess(orderIdParamResponse);
                if (CodeUtils.isSuccess(orderIdParamResponse, true)) {
                    orderIdOfMobile = orderIdParamResponse.getOrderId();
                    getUI().setAuthTvStatus(false, false);
                    timerOfMobile.start();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Sends all three stored order IDs, each beside its typed code, plus the new address and
     * Google code, in one call. An ID whose request never succeeded goes out as an empty string.
     * An accepted response toasts and closes the activity, the error callback toasts failure, and
     * a rejected response does neither here.
     */
    public void requestChangeEmail(String authOfOldEmail, String newEmail, String authOfNewEmail, String authOfMobile, String authOfGa) {

        SecurityApi.changeEmail(orderIdOfOldEmail, authOfOldEmail, newEmail, orderIdOfEmail,
                authOfNewEmail, orderIdOfMobile, authOfMobile, authOfGa, new SimpleResponseListener<ResultResponse>() {
                    @Override
                    public void onSuccess(ResultResponse resultResponse) {
                        super.onSuccess(resultResponse);
                        if (CodeUtils.isSuccess(resultResponse, true)) {
                            ToastUtils.showShort(getActivity(), getString(R.string.string_bind_email_success));
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showShort(getActivity(), getString(R.string.string_bind_email_failed));
                    }
                });
    }


    /**
     * Countdown for the new-email button, ticking every 1000 ms. Each tick shows whole seconds
     * left, truncated, so 59,400 ms left displays 59 followed by the after_second text. When it
     * ends, the button is re-enabled and its label reset.
     */
    private CountDownTimer timerOfNewEmail = new CountDownTimer(AppData.DOWN_TIME_CODE, 1000) {
        @Override
        public void onTick(long time) {
            int second = (int) (time / 1000);
            getUI().setAuthTv(second + getActivity().getResources().getString(R.string.after_second));
        }

        @Override
        public void onFinish() {
            getUI().setAuthTvStatus(true);
            getUI().setAuthTv(getResources().getString(R.string.string_get_auth_code));
        }
    };

    /**
     * Countdown for the old-email row, addressed with isEmail true in both the label call and the
     * enabled-state call.
     */
    private CountDownTimer timerOfEmail = new CountDownTimer(AppData.DOWN_TIME_CODE, 1000) {
        @Override
        public void onTick(long time) {
            int second = (int) (time / 1000);
            getUI().setAuthTv(true, second + getActivity().getResources().getString(R.string.after_second));
        }

        @Override
        public void onFinish() {
            getUI().setAuthTvStatus(true, true);
            getUI().setAuthTv(true, getResources().getString(R.string.string_get_auth_code));
        }
    };

    /**
     * Countdown for the mobile row, addressed with isEmail false in both calls.
     */
    private CountDownTimer timerOfMobile = new CountDownTimer(AppData.DOWN_TIME_CODE, 1000) {
        @Override
        public void onTick(long time) {
            int second = (int) (time / 1000);
            getUI().setAuthTv(false, second + getActivity().getResources().getString(R.string.after_second));
        }

        @Override
        public void onFinish() {
            getUI().setAuthTvStatus(false, true);
            getUI().setAuthTv(false, getResources().getString(R.string.string_get_auth_code));
        }
    };

    @Override
    public void onUIDestroy(ChangeEmailUI ui) {
        // Stopping all three countdowns here keeps them from updating a screen that is going away.
        timerOfNewEmail.cancel();
        timerOfEmail.cancel();
        timerOfMobile.cancel();
        super.onUIDestroy(ui);
    }

    /**
     * 验证新邮箱
     */
    public interface ChangeEmailUI extends AppUI {
        /**
         * The one-argument forms drive the new-email code button. The isEmail forms choose between
         * the old-email row (true) and the mobile row (false).
         */
        void setAuthTv(String auth);

        void setAuthTv(boolean isEmail, String auth);

        void setAuthTvStatus(boolean canResend);

        void setAuthTvStatus(boolean isEmail, boolean canResend);
    }

    //检测验证码框是不是为空
    public boolean checkInputContentIsEmpty(boolean isVerifyGa, InputView inputOldVerifyEmail,
                                            InputView inputEmail, InputView inputEmailCode, InputView mobileCode, InputView googleCode) {
        // Returns true only when every field needed for the chosen mode is non-empty. The old
        // email code, new email and new email code are always required, plus the Google code when
        // isVerifyGa is true or the mobile code otherwise.
        String newEmail = inputEmail.getInputString();
        String newEmailCode = inputEmailCode.getInputString();
        String mobileCodeStr = mobileCode.getInputString();
        String googleCodeStr = googleCode.getInputString();
        String oldEmailCode = inputOldVerifyEmail.getInputString();

        // For example, with isVerifyGa true, an empty mobile code and the other four fields
        // filled, the result is true, because the mobile field is read but not checked in this
        // branch.
        if (isVerifyGa) {
            if (TextUtils.isEmpty(oldEmailCode) || TextUtils.isEmpty(newEmail) || TextUtils.isEmpty(googleCodeStr) || TextUtils.isEmpty(newEmailCode)) {
                return false;
            }
        } else {
            if (TextUtils.isEmpty(oldEmailCode) || TextUtils.isEmpty(newEmail) || TextUtils.isEmpty(newEmailCode) || TextUtils.isEmpty(mobileCodeStr)) {
                return false;
            }
        }
        return true;
    }

}
