/*
 * Each cookie is copied into a StoredCookie, written as JSON under its key through one editor per
 * call, and rebuilt from that JSON by loadAll. Writes use apply, so they return at once while the
 * file is saved in the background. getCookieValue reads the whole file afresh on every call and
 * uses no in-memory cache.
 */
package io.bhex.baselib.network.cookie.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Keeps cookies in the SharedPreferences file "CookiePersistence", one JSON entry per cookie, keyed
 * by its identity (scheme, domain, path, name), so a newer cookie overwrites the older one.
 */
public class SharedPrefsCookiePersistor implements CookiePersistor {

    /**
     * Shared by all instances; StoredCookie holds only plain fields, so Gson writes and reads them
     * by name.
     */
    private static final Gson GSON = new Gson();
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        // getAll returns every entry in the file; a value that is not a String fails the cast and
        // is skipped by the catch below.
        for (Object value : prefs.getAll().values()) {
            try {
                // The catch also covers malformed JSON and a Cookie.Builder that rejects a missing
                // or invalid field, so one bad entry never stops the others loading.
                cookies.add(GSON.fromJson((String) value, StoredCookie.class).toCookie());
            } catch (Exception ignored) {
                // an unreadable entry is skipped
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        // Keys repeat for cookies with the same scheme flag, domain, path and name, so within one
        // batch the later cookie replaces the earlier one.
        for (Cookie cookie : cookies) {
            editor.putString(key(cookie), GSON.toJson(new StoredCookie(cookie)));
        }
        // apply updates the in-memory preferences at once, so a following loadAll already sees
        // this batch.
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            // The key is rebuilt from the cookie, so removal matches on identity alone; value and
            // expiry play no part.
            editor.remove(key(cookie));
        }
        editor.apply();
    }

    @Override
    public void clear() {
        // Drops every entry in the file.
        prefs.edit().clear().apply();
    }

    /**
     * Value of the first stored cookie with this name, or null.
     */
    public String getCookieValue(String name) {
        // No expiry check is made here, and when several domains hold the same name the map's
        // iteration order decides which value comes back.
        for (Cookie cookie : loadAll()) {
            if (cookie.name().equals(name)) {
                return cookie.value();
            }
        }
        return null;
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    /**
     * Field-only copy of a Cookie, so Gson handles plain values in both directions.
     */
    private static class StoredCookie {
        String name;
        String value;
        long expiresAt;
        String domain;
        String path;
        boolean secure;
        boolean httpOnly;
        boolean hostOnly;
        boolean persistent;

        StoredCookie(Cookie c) {
            name = c.name();
            value = c.value();
            expiresAt = c.expiresAt();
            domain = c.domain();
            path = c.path();
            secure = c.secure();
            httpOnly = c.httpOnly();
            hostOnly = c.hostOnly();
            persistent = c.persistent();
        }

        Cookie toCookie() {
            Cookie.Builder builder = new Cookie.Builder().name(name).value(value).path(path);
            // Restores the same matching rule: hostOnlyDomain matches that exact host only, while
            // domain also matches its subdomains.
            if (hostOnly) {
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            // A session cookie gets no expiry, so the builder leaves it non-persistent, as it was
            // when saved.
            if (persistent) {
                builder.expiresAt(expiresAt);
            }
            if (secure) {
                builder.secure();
            }
            if (httpOnly) {
                builder.httpOnly();
            }
            return builder.build();
        }
    }
}
