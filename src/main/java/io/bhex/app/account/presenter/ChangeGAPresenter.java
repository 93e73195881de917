/*
 * Drives the screen that rebinds Google Authenticator. As soon as the UI is ready, it fetches the
 * new binding info and hands it to the UI for display. The user then requests a verification code
 * by email or mobile; its returned order ID is stored and its button is disabled for a countdown.
 * Finally, the user submits that code with the old and new authenticator codes. The final request
 * is refused locally until an order ID has been obtained.
 */
package io.bhex.app.account.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.view.InputView;
import io.bhex.baselib.constant.AppData;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.security.SecurityApi;
import io.bhex.sdk.security.bean.GAInfoResponse;
import io.bhex.sdk.security.bean.OrderIdParamResponse;

public class ChangeGAPresenter extends BasePresenter<ChangeGAPresenter.ChangeGAUI> {

    /**
     * Order ID from the last successful code request. It stays empty until then, and requestBindGA
     * treats an empty value as having no valid code.
     */
    private String orderId = "";

    @Override
    public void onUIReady(BaseCoreActivity context, ChangeGAUI ui) {
        super.onUIReady(context, ui);
        // The binding-info fetch starts only after the base class has received the context and UI.
        requestNewGAInfo();
    }

    /**
     * 请求更换GA的重新绑定信息
     */
    private void requestNewGAInfo() {
        // No progress dialog is shown for this fetch, and the info reaches the UI only when
        // CodeUtils accepts the response.
        SecurityApi.getChangeGAInfo(new SimpleResponseListener<GAInfoResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(GAInfoResponse gaInfoResponse) {
                super.onSuccess(gaInfoResponse);
                if (CodeUtils.isSuccess(gaInfoResponse, true)) {
                    getUI().showGABindInfo(gaInfoResponse);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 发送重新绑定谷歌验证码的验证码
     */
    public void requestVerifyCodeOfBindGA(boolean isEmail, String result) {
        // isEmail picks the channel the code is sent through. On success the new order ID replaces
        // any earlier one, and the single code button stays disabled while timer counts down.
        SecurityApi.sendChangeGAVerifyCode(isEmail, new SimpleResponseListener<OrderIdParamResponse>() {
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
                    orderId = orderIdParamResponse.getOrderId();
                    getUI().setAuthTvStatus(false);
                    timer.start();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 重新绑定谷歌验证码
     *
     * @param authCode 邮箱/手机号的验证码
     * @param oldGA    旧的谷歌验证码
     * @param newGA    新的谷歌验证码
     */
    public void requestBindGA(String authCode, String oldGA, String newGA) {
        // Guard: with no order ID from a successful code request, no network call is made and an
        // invalid-code toast is shown instead.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_verify_code_invalid));
            return;
        }
        SecurityApi.changeGA(orderId, authCode, oldGA, newGA, new SimpleResponseListener<ResultResponse>() {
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
            public void onSuccess(ResultResponse resultResponse) {
                super.onSuccess(resultResponse);
                // An accepted response toasts success and closes the screen. The error callback
                // toasts failure, while a rejected response leaves the screen open.
                if (CodeUtils.isSuccess(resultResponse, true)) {
                    ToastUtils.showLong(getActivity(), getString(R.string.string_bing_ga_success));
                    getActivity().finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showLong(getActivity(), getString(R.string.string_bing_ga_failed));
            }
        });
    }

    /**
     * Countdown for the code button, updating once per second with whole seconds left, truncated,
     * so 30,900 ms left shows 30. On finish it re-enables and relabels the button.
     */
    private CountDownTimer timer = new CountDownTimer(AppData.DOWN_TIME_CODE, 1000) {
        @Override
        public void onTick(long l) {
            int second = (int) (l / 1000);
            getUI().setAuthTv(second + getActivity().getResources().getString(R.string.after_second));
        }

        @Override
        public void onFinish() {
            getUI().setAuthTvStatus(true);
            getUI().setAuthTv(getResources().getString(R.string.string_get_auth_code));
        }
    };

    @Override
    public void onUIDestroy(ChangeGAUI ui) {
        // Cancelled so the countdown stops updating a screen that is going away.
        timer.cancel();
        super.onUIDestroy(ui);
    }

    /**
     * 重新绑定谷歌验证码界面
     */
    public interface ChangeGAUI extends AppUI {
        void setAuthTv(String auth);

        void setAuthTvStatus(boolean canResend);

        void showGABindInfo(GAInfoResponse response);
    }

    //检测验证码框是不是为空
    public boolean checkInputContentIsEmpty(InputView inputVerifyCode, InputView inputOldGACode
            , InputView inputGoogleCode) {
        // Returns true only when the verification code and the old and new Google codes are all
        // non-empty; any empty field gives false.
        String verifyCode = inputVerifyCode.getInputString();
        String oldGACode = inputOldGACode.getInputString();
        String newGACode = inputGoogleCode.getInputString();

        if (TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(oldGACode)
                || TextUtils.isEmpty(newGACode)) {
            return false;
        }
        return true;
    }
}
