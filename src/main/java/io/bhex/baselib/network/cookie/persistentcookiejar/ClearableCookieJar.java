package io.bhex.baselib.network.cookie.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * A cookie jar that can drop every cookie it holds.
 */
public interface ClearableCookieJar extends CookieJar {

    void clear();
}
