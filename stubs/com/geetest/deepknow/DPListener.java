/*
 * Stand-in for com.geetest.deepknow.DPListener of the Geetest DeepKnow SDK (not served): the
 * device-risk session's status and result.
 */
package com.geetest.deepknow;

import org.json.JSONObject;

public interface DPListener {
    void onSessionStatus(boolean ok);

    void onSessionResult(JSONObject result);
}
