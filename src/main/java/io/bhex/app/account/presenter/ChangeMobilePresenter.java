/*
 * Drives the change-mobile screen in the same way as the email-change flow. Codes are requested
 * for the new mobile (behind a captcha), the current mobile and the current email. Each request
 * stores its own order ID and runs its own countdown on its own button. requestChangeMobile sends
 * all stored order IDs in one call, together with the typed codes, new number, nation code and
 * Google code, so it relies on the relevant code requests having succeeded first. The three timers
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

public class ChangeMobilePresenter extends BasePresenter<ChangeMobilePresenter.ChangeMobileUI> {

    /**
     * This field and the next two hold the order IDs paired with the typed codes. Each starts
     * empty and is replaced by every successful request for that code.
     */
    private String orderIdOfEmail = "";
    private String orderIdOfMobile = "";
    private String orderIdOfNewMobile = "";

    /**
     * 用于得到绑定新手机号的验证码
     */
    public void requestMobileCode(String nationCode, String newMobile, String result) {
        // The captcha result JSON must parse to a non-null object, because its validate and
        // challenge fields are read directly. Both values go out with the new number and nation
        // code.
        SensebotResult sensebotResult = JsonUtils.fromJson(result, SensebotResult.class);
        String validate = sensebotResult.geetest_validate;
        String challenge = sensebotResult.geetest_challenge;
        SecurityApi.requestNewMobileVerifyCodeOfChangeMobile(newMobile, validate, "GEETEST_CAPTCHA_ID_PLACEHOLDER", nationCode, challenge, new SimpleResponseListener<OrderIdParamResponse>() {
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
                // Only an accepted response stores orderIdOfNewMobile, disables the new-mobile
                // button (single-argument form) and starts timerOfNewMobile.
                if (CodeUtils.isSuccess(orderIdParamResponse, true)) {
                    orderIdOfNewMobile = orderIdParamResponse.getOrderId();
                    getUI().setAuthTvStatus(false);
                    timerOfNewMobile.start();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 请求旧手机号的验证码
     */
    public void requestOldMobileCode() {
        // Takes no number. On success it stores orderIdOfMobile and drives the mobile row (isEmail
        // false) and timerOfMobile.
        SecurityApi.requestMobileVerifyCodeOfChangeMobile(new SimpleResponseListener<OrderIdParamResponse>() {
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
     * 请求旧邮箱的验证码
     */
    public void sendEmailCode() {
        // On success it stores orderIdOfEmail and drives the email row (isEmail true) and
        // timerOfEmail.
        SecurityApi.requestEmailVerifyCodeOfChangeMobile(new SimpleResponseListener<OrderIdParamResponse>() {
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
                    orderIdOfEmail = orderIdParamResponse.getOrderId();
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
     * 验证新的手机号
     */
    public void requestChangeMobile(String newNationCode, String oldMobileCode, String newMobile, String newMobileCode, String emailCode, String gaCode) {
        // Argument order matters: each order ID sits just before the code it pairs with (old
        // mobile, new mobile, email). Any ID that was never filled goes out as an empty string.
        SecurityApi.changeMobile(orderIdOfMobile, oldMobileCode, newNationCode, newMobile, orderIdOfNewMobile, newMobileCode, orderIdOfEmail, emailCode, gaCode, new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                // Unlike the code requests, this call shows its dialog with an empty message.
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse resultResponse) {
                super.onSuccess(resultResponse);
                // An accepted response toasts and closes the screen. The error callback toasts
                // failure, and a rejected response leaves the screen open for another attempt.
                if (CodeUtils.isSuccess(resultResponse, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_bind_mobile_success));
                    getActivity().finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort(getActivity(), getString(R.string.string_bind_mobile_error));
            }
        });
    }

    /**
     * Countdown for the new-mobile button, updated every 1000 ms with whole seconds left,
     * truncated, so 9,800 ms left shows 9. On finish it re-enables and relabels the button.
     */
    private CountDownTimer timerOfNewMobile = new CountDownTimer(AppData.DOWN_TIME_CODE, 1000) {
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
     * Email-row countdown, addressed with isEmail true in both calls.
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
     * Current-mobile-row countdown, addressed with isEmail false in both calls.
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
    public void onUIDestroy(ChangeMobileUI ui) {
        // Stopping all three countdowns here keeps them from updating a screen that is going away.
        timerOfNewMobile.cancel();
        timerOfEmail.cancel();
        timerOfMobile.cancel();
        super.onUIDestroy(ui);
    }

    /**
     * 更换手机号界面
     */
    public interface ChangeMobileUI extends AppUI {
        /**
         * The one-argument forms target the new-mobile button. The isEmail forms choose the email
         * row (true) or the current-mobile row (false).
         */
        void setAuthTv(String auth);

        void setAuthTv(boolean isEmail, String auth);

        void setAuthTvStatus(boolean canResend);

        void setAuthTvStatus(boolean isEmail, boolean canResend);
    }

    //检测验证码框是不是为空
    public boolean checkInputContentIsEmpty(boolean isVerifyGa, InputView inputMobile, InputView inputVerifyEmail, InputView inputVerifyMobile, InputView newInputVerifyMobile, InputView inputGaVerifyCode) {
        // Returns true only when the new mobile, the current mobile code and the new mobile code
        // are filled, plus the Google code when isVerifyGa is true or the email code otherwise.
        String mobile = inputMobile.getInputString();
        String emailCode = inputVerifyEmail.getInputString();
        String mobileCodeStr = inputVerifyMobile.getInputString();
        String newMobileCode = newInputVerifyMobile.getInputString();
        String googleCodeStr = inputGaVerifyCode.getInputString();

        // For example, with isVerifyGa false an empty Google code does not matter, but an empty
        // email code gives false.
        if (isVerifyGa) {
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(googleCodeStr) || TextUtils.isEmpty(mobileCodeStr) || TextUtils.isEmpty(newMobileCode)) {
                return false;
            }
        } else {
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(emailCode) || TextUtils.isEmpty(mobileCodeStr) || TextUtils.isEmpty(newMobileCode)) {
                return false;
            }
        }
        return true;
    }
}
