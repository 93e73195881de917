/*
 * Static wrappers that build GET or POST requests for account-security actions and hand them to
 * HttpUtils with a typed listener. Most POSTs go through the private post helper, which takes
 * alternating name and value strings. A change runs in two steps: a code is sent under a purpose
 * type and the answer's order id is kept, then the change call sends that order id with the code
 * the user received.
 */
package io.bhex.sdk.security;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.Urls;
import io.bhex.sdk.security.bean.GAInfoResponse;
import io.bhex.sdk.security.bean.OrderIdParamResponse;

/**
 * Security requests: verification codes, the authenticator, the bound email and mobile, the
 * anti-phishing code and the fund password. A code is sent for a purpose (type) and later checked
 * under the order id the answer carries.
 */
public class SecurityApi {
    /**
     * Purpose values sent as type when a code is requested for a change of authenticator, email or
     * mobile.
     */
    private static final String CHANGE_GA = "change_ga";
    private static final String CHANGE_EMAIL = "change_email";
    private static final String CHANGE_MOBILE = "change_mobile";

    /** Sends a code for type to the user's own email, or else mobile. */
    public static void sendVerifyCode(String type, boolean isEmail, SimpleResponseListener<OrderIdParamResponse> listener) {
        // No receiver is sent, unlike the new-email and new-mobile requests; the answer's orderId
        // is what later calls pass as an order id.
        post(Urls.API_SEND_VERIFY_CODE_URL, OrderIdParamResponse.class, listener, "type", type, "channel", channel(isEmail));
    }

    public static void getChangeGAInfo(SimpleResponseListener<GAInfoResponse> listener) {
        // Plain GET without parameters; the answer's secretKey and qrcode are what the user adds
        // to an authenticator app before changeGA.
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_GA_REBIND_INFO_URL).build(), GAInfoResponse.class, listener);
    }

    public static void sendChangeGAVerifyCode(boolean isEmail, SimpleResponseListener<OrderIdParamResponse> listener) {
        sendVerifyCode(CHANGE_GA, isEmail, listener);
    }

    public static void changeGA(String orderId, String authCode, String oldGA, String newGA, SimpleResponseListener<ResultResponse> listener) {
        // orderId comes from an earlier sendChangeGAVerifyCode answer and authCode is the code
        // sent with it; oldGA and newGA are the codes of the old and the new authenticator.
        post(Urls.API_GA_REBIND_URL, ResultResponse.class, listener, "order_id", orderId, "verify_code", authCode,
                "old_ga_code", oldGA, "ga_code", newGA);
    }

    public static void requestNewEmailVerifyCodeOfChangeEmail(String email, String validate, String captchaId, String challenge, SimpleResponseListener<OrderIdParamResponse> listener) {
        // Sends a code to a new address given as receiver, so the captcha answer travels with it;
        // validate becomes captcha_response.
        post(Urls.API_SEND_VERIFY_CODE_URL, OrderIdParamResponse.class, listener, "type", CHANGE_EMAIL, "channel", channel(true),
                "receiver", email, "captcha_response", validate, "captcha_id", captchaId, "challenge", challenge);
    }

    public static void requestEmailVerifyCodeOfChangeEmail(SimpleResponseListener<OrderIdParamResponse> listener) {
        sendVerifyCode(CHANGE_EMAIL, true, listener);
    }

    public static void requestMobileVerifyCodeOfChangeEmail(SimpleResponseListener<OrderIdParamResponse> listener) {
        sendVerifyCode(CHANGE_EMAIL, false, listener);
    }

    public static void changeEmail(String oldEmailOrderId, String oldEmailCode, String newEmail, String newEmailOrderId, String newEmailCode,
                                   String mobileOrderId, String mobileCode, String gaCode, SimpleResponseListener<ResultResponse> listener) {
        // Three code checks travel together, the old email's, the new email's and the mobile's,
        // each as an order id plus its code, along with the authenticator code; null ones are sent
        // as empty strings.
        post(Urls.API_CHANGE_EMAIL_URL, ResultResponse.class, listener, "old_order_id", oldEmailOrderId, "old_verify_code", oldEmailCode,
                "email", newEmail, "email_order_id", newEmailOrderId, "email_verify_code", newEmailCode,
                "mobile_order_id", mobileOrderId, "mobile_verify_code", mobileCode, "ga_code", gaCode);
    }

    public static void requestNewMobileVerifyCodeOfChangeMobile(String mobile, String validate, String captchaId, String nationCode, String challenge, SimpleResponseListener<OrderIdParamResponse> listener) {
        // The new number is split into national_code and receiver and always goes over the mobile
        // channel, with the captcha answer.
        post(Urls.API_SEND_VERIFY_CODE_URL, OrderIdParamResponse.class, listener, "type", CHANGE_MOBILE, "channel", channel(false),
                "receiver", mobile, "national_code", nationCode, "captcha_response", validate, "captcha_id", captchaId, "challenge", challenge);
    }

    public static void requestMobileVerifyCodeOfChangeMobile(SimpleResponseListener<OrderIdParamResponse> listener) {
        sendVerifyCode(CHANGE_MOBILE, false, listener);
    }

    public static void requestEmailVerifyCodeOfChangeMobile(SimpleResponseListener<OrderIdParamResponse> listener) {
        sendVerifyCode(CHANGE_MOBILE, true, listener);
    }

    public static void changeMobile(String oldMobileOrderId, String oldMobileCode, String nationCode, String newMobile, String newMobileOrderId,
                                    String newMobileCode, String emailOrderId, String emailCode, String gaCode, SimpleResponseListener<ResultResponse> listener) {
        // Mirrors changeEmail: old mobile, new mobile with its national code, then email, each
        // pairing the order id of its sent code with that code.
        post(Urls.API_CHANGE_MOBILE_URL, ResultResponse.class, listener, "old_order_id", oldMobileOrderId, "old_verify_code", oldMobileCode,
                "national_code", nationCode, "mobile", newMobile, "mobile_order_id", newMobileOrderId, "mobile_verify_code", newMobileCode,
                "email_order_id", emailOrderId, "email_verify_code", emailCode, "ga_code", gaCode);
    }

    public static void setAntiPhishingCode(String code, String emailOrderId, String emailCode, SimpleResponseListener<ResultResponse> listener) {
        // Only email check fields are sent: emailOrderId and emailCode come from a code sent by
        // email.
        post(Urls.API_ANTI_PHISHING_CODE_URL, ResultResponse.class, listener, "anti_phishing_code", code,
                "order_id", emailOrderId, "verify_code", emailCode);
    }

    /** reset: the user already has a fund password and replaces it. */
    public static void setTradePassword(boolean reset, boolean isEmail, String orderId, String code, String pwd, String pwd2, SimpleResponseListener<ResultResponse> listener) {
        // type is "2" when reset and "1" otherwise; pwd2 is the repeated entry, sent as
        // trade_pwd2.
        post(Urls.API_TRADE_PASSWORD_URL, ResultResponse.class, listener, "type", reset ? "2" : "1", "channel", channel(isEmail),
                "order_id", orderId, "verify_code", code, "trade_pwd", pwd, "trade_pwd2", pwd2);
    }

    private static String channel(boolean isEmail) {
        return isEmail ? "email" : "mobile";
    }

    /**
     * pairs holds name then value, so its length must be even: an odd count reads past the end and
     * throws. A null value is sent as "", e.g. ("a","1","b",null) posts a=1 and b empty.
     */
    private static <T> void post(String url, Class<T> type, SimpleResponseListener<T> listener, String... pairs) {
        PostParams.Builder builder = BParamsBuilder.post().url(url);
        for (int i = 0; i < pairs.length; i += 2) {
            builder.addParam(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        HttpUtils.getInstance().request(builder.build(), type, listener);
    }
}
