package io.bhex.sdk.account;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Takes a LoginResultCallback through an Intent to the sign-in screen. Only an id travels; the
 * callback waits in a static map and is handed out once.
 */
public class LoginResultCarrier implements Serializable {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final Map<Integer, LoginResultCallback> CALLBACKS = new ConcurrentHashMap<>();

    private final int id;

    public LoginResultCarrier(LoginResultCallback callback) {
        id = NEXT_ID.incrementAndGet();
        if (callback != null) {
            CALLBACKS.put(id, callback);
        }
    }

    public void onLoginSucceed() {
        LoginResultCallback callback = CALLBACKS.remove(id);
        if (callback != null) {
            callback.onLoginSucceed();
        }
    }
}
