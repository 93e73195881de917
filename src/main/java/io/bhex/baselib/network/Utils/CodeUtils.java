/*
 * Decides whether a BaseResponse counts as success and can react to a failure. A response succeeds
 * only when its code is empty, "200" or "0" (case-insensitive) and its message is empty. The
 * overloads share that test and differ in whether they toast the error and whether a not-logged-in
 * code notifies the SDK.
 */
package io.bhex.baselib.network.Utils;

import android.content.Context;
import android.text.TextUtils;

import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.account.bean.enums.ERROR_CODE;

public class CodeUtils {


    /**
     * Example: code "0" with msg "ok" returns false, because a non-empty message alone marks
     * failure; a null code with a null msg returns true.
     */
    public static boolean isSuccess(BaseResponse data) {
        if(data != null) {
            if((TextUtils.isEmpty(data.getCode()) || data.getCode().equalsIgnoreCase("200") || data.getCode().equalsIgnoreCase("0")) && TextUtils.isEmpty(data.getMsg())) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public static boolean isSuccess(BaseResponse data, boolean isToastErrorMsg) {
        if(data != null) {
            if((TextUtils.isEmpty(data.getCode()) || data.getCode().equalsIgnoreCase("200") || data.getCode().equalsIgnoreCase("0")) && TextUtils.isEmpty(data.getMsg())) {
                return true;
            } else {
                // The toast prefers the server message. With no message it falls back to a generic
                // text carrying the code, e.g. code "500" shows "Please try again later [500]" and
                // a null code shows "[null]".
                if (isToastErrorMsg) {
                    String msg = data.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(msg);
                    } else {
                        String code = data.getCode();
                        ToastUtils.showShort("Please try again later [" +  code + "]");
                    }
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Uses the same test and toast as the two-argument overload. It also notifies the SDK, passing
     * context through, when isNeedLogin is set and the code equals the NO_LOGIN code.
     */
    @Deprecated
    public static boolean isSuccess(Context context, BaseResponse data, boolean isToastErrorMsg, boolean isNeedLogin) {
        if(data != null) {
            if((TextUtils.isEmpty(data.getCode()) || data.getCode().equalsIgnoreCase("200") || data.getCode().equalsIgnoreCase("0")) && TextUtils.isEmpty(data.getMsg())) {
                return true;
            } else {
                if (isToastErrorMsg) {
                    String msg = data.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(msg);
                    } else {
                        String code = data.getCode();
                        ToastUtils.showShort("Please try again later [" +  code + "]");
                    }
                }

                // The empty check runs first so that equals is never called on a null code.
                if (isNeedLogin && !TextUtils.isEmpty(data.getCode()) && data.getCode().equals(ERROR_CODE.NO_LOGIN.getCode())) {
                    BhexSdk.NoCookieNotity(context, null);
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Compares only the code with NO_LOGIN and ignores the message, unlike isSuccess; a null
     * response or an empty code yields false.
     */
    public static boolean isLogonExpires(BaseResponse data) {
        if(data != null && !TextUtils.isEmpty(data.getCode())) {
            return data.getCode().equals(ERROR_CODE.NO_LOGIN.getCode());
        }
        return false;
    }

}
