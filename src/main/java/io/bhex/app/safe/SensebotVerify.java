/*
 * Drives the GT3 captcha SDK from a button press to a validated result and reports that result
 * through a VerifyCallBack. The constructor builds a GT3GeetestUtils and a GT3ConfigBean with
 * dialog, timeout, region and listener settings, then initialises the SDK. verify stores the
 * callback and starts the custom flow. When the SDK reports the button press, the listener fetches
 * registration data from ConfigApi, feeds it back into the config and calls getGeetest. The dialog
 * result is then checked, and the callback receives either the result string or a failure.
 */
package io.bhex.app.safe;

import android.content.Context;
import android.text.TextUtils;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.geetest.sdk.utils.GT3ServiceNode;

import io.bhex.app.safe.bean.VerifyCallBack;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.JsonUtils;
import io.bhex.sdk.config.ConfigApi;
import io.bhex.sdk.config.bean.GeetRegisterBean;

import org.json.JSONObject;

/**
 * @desc Sensebot 验证实现
 *
 */
public class SensebotVerify {
    private static Context mContext;
    /**
     * Replaced by each getInstance call; the active helper is whichever instance the caller keeps.
     */
    private static SensebotVerify ourInstance;
    /**
     * GT3ConfigBean: gt3 Configured file
     */
    private GT3ConfigBean gt3ConfigBean;

    /**
     * GT3GeetestUtils: gt3 Core functional class
     */
    private GT3GeetestUtils gt3GeetestUtils;

    private String riskTypeEnum = "slide";

    /**
     * Shared between verify and the listener callbacks; outcomes are delivered only after verify
     * has set it, and each verify call replaces the previous callback.
     */
    private VerifyCallBack mVerifyCallBack;

    /**
     * Builds a fresh helper and a fresh SDK object on every call, keeping the given context in a
     * static field.
     */
    public static SensebotVerify getInstance(Context context) {
        mContext = context;
        return ourInstance = new SensebotVerify(context);
    }

    private SensebotVerify(Context context) {
        geetestInit(context);
    }

    /**
     * The config must be complete, including the listener, before the init call at the end,
     * because the SDK reads it then.
     */
    private void geetestInit(Context context) {
        // Instantiate GT3GeetestUtils
        gt3GeetestUtils = new GT3GeetestUtils(context);
        // Configure information before starting the captcha
        gt3ConfigBean = new GT3ConfigBean();
        // Set the captcha dialog style
        gt3ConfigBean.setPattern(1);
        // Set whether the back key may close the captcha
        gt3ConfigBean.setUnCanceledOnTouchKeyCodeBack(false);
        // Set whether touching outside the dialog closes the captcha
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        // Set whether release logs are printed
        gt3ConfigBean.setReleaseLog(false);
        // Set the captcha language
        gt3ConfigBean.setLang(null);
        // Set the interface timeout time
        gt3ConfigBean.setTimeout(100000);
        // Set the webview timeout time
        gt3ConfigBean.setWebviewTimeout(100000);
        switch ("" ){
            case "na" : {
                gt3ConfigBean.setGt3ServiceNode(GT3ServiceNode.NODE_NORTH_AMERICA);
                break;
            }
            case "ipv6" : {
                gt3ConfigBean.setGt3ServiceNode(GT3ServiceNode.NODE_IPV6);
                break;
            }
            case "ng" : {
                gt3ConfigBean.setGt3ServiceNode(GT3ServiceNode.NODE_NORTH_GOOGLE);
                break;
            }
            default:
                gt3ConfigBean.setGt3ServiceNode(GT3ServiceNode.NODE_CHINA);
        }
        // Set the dialog corner radius
        gt3ConfigBean.setCorners(16);
        // Set the dialog vertical offset
        gt3ConfigBean.setDialogOffsetY(16);
        // Set gt3 ConfigBean listener
        gt3ConfigBean.setListener(new GT3Listener() {

            @Override
            public void onDialogReady(String s) {
                DebugLog.d("onDialogReady");
            }

            @Override
            public void onReceiveCaptchaCode(int i) {
            }

            /**
             * Successful verification of gt3 sdk
             */
            @Override
            public void onDialogResult(String s) {
                DebugLog.d("onDialogResult:" + s);
                // Only a result string containing "geetest_validate" counts as success; for
                // example an empty string shows the failure dialog and no callback fires for it.
                if (!TextUtils.isEmpty(s) && s.contains("geetest_validate")) {
                    gt3GeetestUtils.showSuccessDialog();
                } else {
                    gt3GeetestUtils.showFailedDialog();
                }
                // The caller receives the full result string, not just the validate token.
                if (mVerifyCallBack != null && !TextUtils.isEmpty(s) && s.contains("geetest_validate")) {
                    mVerifyCallBack.onSuccess(s);
                }
            }

            @Override
            public void onStatistics(String s) {
                DebugLog.d("onStatistics:" + s);
            }

            @Override
            public void onClosed(int i) {
                DebugLog.d("onClosed:" + i);
            }

            @Override
            public void onSuccess(String s) {
                DebugLog.d("onSuccess:" + s);
            }

            @Override
            public void onFailed(GT3ErrorBean errorBean) {
                //gt3 of failure reason description captcha
                DebugLog.d("onFailed:" + errorBean.e);
                // SDK-level errors are reported to the callback with a field of the error bean as
                // the exception message, while its other field is only logged.
                if (mVerifyCallBack != null) {
                    mVerifyCallBack.onFailure(new Exception(errorBean.b));
                }
            }

            @Override
            public void onButtonClick() {
                //You may start your own network to request API1
                DebugLog.d("onButtonClick:");
                // The second step of the flow: registration data must be loaded before getGeetest
                // can show the challenge, so the challenge starts only after this request
                // succeeds.
                ConfigApi.getGeev3Register("YOUR_GEETEST_APP_ID", new SimpleResponseListener<GeetRegisterBean>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(GeetRegisterBean response) {
                        super.onSuccess(response);
                        // A response that fails the success check goes to the callback with the
                        // server message, and the captcha is not started.
                        if (CodeUtils.isSuccess(response, true)) {
                            try {
                                // The response bean is serialised to JSON and handed to the config
                                // as the API1 data before getGeetest continues the flow; an
                                // exception here is swallowed, so the callback gets no result.
                                gt3ConfigBean.setApi1Json(new JSONObject(JsonUtils.toJson(response)));
                                gt3GeetestUtils.getGeetest();
                            } catch (Exception e) {

                            }
                        } else if (mVerifyCallBack != null) {
                            mVerifyCallBack.onFailure(new Exception(response.getMsg()));
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        if (mVerifyCallBack != null) {
                            // Network or parsing errors from the registration request reach the
                            // caller as a failure that wraps the original throwable.
                            mVerifyCallBack.onFailure(new Exception(error));
                        }
                    }
                });
            }
        });
        // Set gt3 ConfigBean
        gt3GeetestUtils.init(gt3ConfigBean);
    }


    /**
     * The callback must be set before the flow starts, because results come back through the
     * listener set up in geetestInit.
     */
    public void verify(VerifyCallBack callBack) {
        mVerifyCallBack = callBack;
        gt3GeetestUtils.startCustomFlow();
    }


    /**
     * Null checks let this be called more than once; after it runs the config is cleared, so this
     * instance should not be verified again.
     */
    public void destroy() {
        //destroy
        if (gt3GeetestUtils != null) {
            gt3GeetestUtils.destory();
        }
        if (gt3ConfigBean != null) {
            gt3ConfigBean = null;
        }
    }
}
