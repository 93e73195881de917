/*
 * Base for the code-confirmation presenters: subclasses send a code through codeListener and
 * submit through submitListener, with the order id from the last successful send tying the two
 * together. A successful send disables the send label and starts a countdown whose ticks rewrite
 * the label with the seconds left. When the countdown ends, the label is re-enabled with its
 * get-code text. hasSentCode blocks submits until a send has succeeded, and the timer is cancelled
 * when the screen is destroyed.
 */
package io.bhex.app.account.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.view.InputView;
import io.bhex.baselib.constant.AppData;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.security.bean.OrderIdParamResponse;

/**
 * Presenter of a screen with one send-code label: keeps the order id of the code sent last and
 * counts the label down for AppData.DOWN_TIME_CODE before another code may be asked for.
 */
public class VerifyCodePresenter<V extends VerifyCodePresenter.VerifyCodeUI> extends BasePresenter<V> {
    public interface VerifyCodeUI extends AppUI {
        void setAuthTv(String text);

        void setAuthTvStatus(boolean enable);
    }

    /**
     * Empty until a send succeeds, then replaced by each later successful send; subclasses pass it
     * along with the code the user typed.
     */
    protected String orderId = "";

    /**
     * Counts down AppData.DOWN_TIME_CODE milliseconds in one-second ticks.
     */
    private final CountDownTimer timer = new CountDownTimer(AppData.DOWN_TIME_CODE, 1000) {
        @Override
        public void onTick(long left) {
            // Integer division truncates, so 59500 ms left shows as 59 followed by the
            // after_second text.
            getUI().setAuthTv(left / 1000 + getString(R.string.after_second));
        }

        @Override
        public void onFinish() {
            getUI().setAuthTvStatus(true);
            getUI().setAuthTv(getString(R.string.string_get_auth_code));
        }
    };

    /** Takes a sent code's order id and starts the countdown. */
    protected SimpleResponseListener<OrderIdParamResponse> codeListener() {
        return new SimpleResponseListener<OrderIdParamResponse>() {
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
            public void onSuccess(OrderIdParamResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    orderId = response.getOrderId();
                    // The label is disabled before the countdown starts, so no new code can be
                    // asked for until onFinish re-enables it.
                    getUI().setAuthTvStatus(false);
                    timer.start();
                }
            }
        };
    }

    /** False, with a toast, while no code has been sent. */
    protected boolean hasSentCode() {
        // An empty order id means no send has succeeded yet, so the submit is stopped with a toast
        // before it reaches the server.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_verify_code_invalid));
            return false;
        }
        return true;
    }

    /** A submit that closes the screen with the done text once the server accepts it. */
    protected SimpleResponseListener<ResultResponse> submitListener(final int doneText) {
        return new SimpleResponseListener<ResultResponse>() {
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
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(getActivity(), getString(doneText));
                    // The screen closes only on a success code; on a failure it stays open.
                    getActivity().finish();
                }
            }
        };
    }

    /** True when every field is filled. */
    public boolean checkInputContentIsEmpty(InputView... inputs) {
        // True only if every given field has text; the first empty field returns false, and an
        // empty argument list gives true.
        for (InputView input : inputs) {
            if (TextUtils.isEmpty(input.getInputString())) return false;
        }
        return true;
    }

    @Override
    public void onUIDestroy(V ui) {
        // Cancelled before super so that no tick or finish calls the screen after it is torn down.
        timer.cancel();
        super.onUIDestroy(ui);
    }
}
