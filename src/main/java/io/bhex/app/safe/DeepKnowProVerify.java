/*
 * Wraps the DPAPI risk-check SDK as a lazily created singleton bound to the application context.
 * The constructor registers the SDK with a fixed app id; verify then submits a JSON object holding
 * the scene, and the result arrives on the given DPListener. close calls the SDK's closeSQL.
 */
package io.bhex.app.safe;

import android.content.Context;

import com.geetest.deepknow.DPAPI;
import com.geetest.deepknow.DPListener;

import io.bhex.app.app.BHexApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 盾知验证实现
 *
 */
public class DeepKnowProVerify {
    private static Context mContext;
    private static DeepKnowProVerify ourInstance;

    // 注册验证后的app_id
    private final static String app_id = "YOUR_GEETEST_APP_ID";

    /**
     * The first call creates the instance with the application context, which also registers
     * DPAPI; later calls return the same object.
     */
    public static DeepKnowProVerify getInstance() {
        if (ourInstance == null) {
            ourInstance = new DeepKnowProVerify(BHexApplication.getInstance());
        }
        return ourInstance;
    }

    private DeepKnowProVerify(Context context) {
        DPAPI.getInstance(context, app_id);
    }

    /**
     * The scene string is sent under the key "scene"; if the put fails the stack trace is printed
     * and an empty object is still submitted.
     */
    public void verify(String scence, DPListener dpListener){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scene", scence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DPAPI.getInstance(BHexApplication.getInstance()).submitExtraData(jsonObject, dpListener);
    }

    /**
     * Uses the application context to look up the SDK instance registered in the constructor.
     */
    public void close(){
        DPAPI.getInstance(BHexApplication.getInstance()).closeSQL();
    }
}
