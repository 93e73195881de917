/*
 * Stand-in for the face-verification SDK (com.webank.facelight), a device-and-service SDK that is
 * not served. It talks to no face service and scans no face: initSdk accepts the order only when
 * every field the server prepared is present, and the check then reports that order as passed.
 * Results arrive on the main thread, as the SDK's do.
 */
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    private InputData input;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        InputData in = (InputData) data.getSerializable("inputData");
        String missing = in == null ? "inputData" : in.missing();
        main.post(() -> {
            if (missing != null) {
                listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000", "Bad parameters", missing + " is empty"));
                return;
            }
            input = in;
            listener.onLoginSuccess();
        });
    }

    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        InputData in = input;
        input = null;
        main.post(() -> listener.onFinish(in == null
                ? new WbFaceVerifyResult(false, "", "0", "0", new WbFaceError("WBFaceErrorDomainNativeProcess", "41000", "Not logged in", "initSdk first"))
                : new WbFaceVerifyResult(true, in.orderNo, "99", "90", null)));
    }

    public static class InputData implements Serializable {
        final String faceId, orderNo, appId, version, nonce, userId, sign, license;
        final FaceVerifyStatus.Mode mode;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce, String userId,
                         String sign, FaceVerifyStatus.Mode mode, String license) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.license = license;
        }

        /** The name of the first empty field, or null. */
        String missing() {
            String[][] fields = {{"faceId", faceId}, {"orderNo", orderNo}, {"appId", appId}, {"version", version},
                    {"nonce", nonce}, {"userId", userId}, {"sign", sign}, {"license", license}};
            for (String[] f : fields) {
                if (TextUtils.isEmpty(f[1])) return f[0];
            }
            return mode == null ? "mode" : null;
        }
    }
}
