/*
 * Stand-in for com.geetest.deepknow.DPAPI of the Geetest DeepKnow SDK (not served): opens a
 * device-risk session per submitted scene and reports its session_id.
 */
package com.geetest.deepknow;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class DPAPI {
    private static DPAPI instance;
    private final String appId;

    private DPAPI(String appId) {
        this.appId = appId;
    }

    public static synchronized DPAPI getInstance(Context context, String appId) {
        instance = new DPAPI(appId);
        return instance;
    }

    public static synchronized DPAPI getInstance(Context context) {
        return instance != null ? instance : getInstance(context, "");
    }

    public void submitExtraData(JSONObject data, DPListener listener) {
        JSONObject result = new JSONObject();
        try {
            if (appId.isEmpty()) result.put("message", "No app id");
            else result.put("session_id", UUID.randomUUID().toString());
        } catch (JSONException ignored) {
        }
        listener.onSessionStatus(!appId.isEmpty());
        listener.onSessionResult(result);
    }

    public void closeSQL() {
        synchronized (DPAPI.class) {
            instance = null;
        }
    }
}
