/*
 * PersistentCookieJar calls loadAll once to seed its cache, saveAll for each response batch,
 * removeAll for the expired cookies it meets, and clear on a full wipe.
 */
package io.bhex.baselib.network.cookie.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Durable cookie storage behind a PersistentCookieJar.
 */
public interface CookiePersistor {

    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
