/*
 * Keeps an in-memory map of the app's HTTP cookies and copies them into the WebView cookie store.
 * The singleton loads persisted cookies from SharedPrefsCookiePersistor when created.
 * refreshCookie merges later cookies into the map and caches the au_token and c_token values.
 * While the user is logged in, the sync methods write each cookie, plus every device parameter as
 * an extra cookie, onto the cookie's own domain or onto a list of backup domains. clearCookies
 * empties the map, the cached tokens, the WebView store, the persisted prefs and the OkHttp
 * client's cookie jar.
 */
package io.bhex.baselib.network.Utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import io.bhex.baselib.core.AsyncTask;
import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.Encode;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.cookie.persistentcookiejar.ClearableCookieJar;
import io.bhex.baselib.network.cookie.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.baselib.utils.StringUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.config.bean.BackupDomainBean;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public class CookieUtils {

    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see a
     * fully constructed instance.
     */
    private static volatile CookieUtils instance = null;
    /**
     * Value of the last merged cookie whose name contains "au_token"; empty until one is seen, and
     * reset to empty by clearCookies.
     */
    private String auToken = "";
    private String cToken = "";

    /**
     * Keyed by cookie name only, so two cookies with the same name but different domains or paths
     * replace each other and the last one merged wins.
     */
    private volatile ConcurrentHashMap<String, Cookie> localCookies = new ConcurrentHashMap<>();

    /**
     * Creating an instance reads the persisted cookies through CApplication's instance and fills
     * the map before the instance is returned.
     */
    public CookieUtils() {
        loadCookies();
    }

    public static CookieUtils getInstance() {
        if (instance == null) {
            synchronized (CookieUtils.class) {
                if (instance == null) {
                    instance = new CookieUtils();
                }
            }
        }
        return instance;
    }

    private void loadCookies() {
        SharedPrefsCookiePersistor sharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(CApplication.getInstance());
        List<Cookie> cookies = sharedPrefsCookiePersistor.loadAll();
        refreshCookie(cookies);
    }

    /**
     * Returns the live map, not a copy, so callers iterating it can see concurrent puts and
     * clears.
     */
    public ConcurrentHashMap<String, Cookie> getLocalCookies() {
        return localCookies;
    }

    /**
     * Null or empty lists are ignored and null entries are skipped; entries are replaced but never
     * removed here. Token matching uses contains, so a name such as "x_au_token" also updates
     * auToken.
     */
    public void refreshCookie(List<Cookie> cookies) {
        if (cookies != null && !cookies.isEmpty()) {
            for (Cookie cookie : cookies) {
                if (cookie != null) {
                    localCookies.put(cookie.name(), cookie);

                    if (cookie.name().contains("au_token"))
                        auToken = cookie.value();

                    if (cookie.name().contains("c_token"))
                        cToken = cookie.value();

                }
            }
        }
    }

    public void syncCookies2Web(final Context context) {
        if (UserInfo.isLogin()) {
            // The work runs on the shared thread pool, so this returns before the WebView store
            // changes, and the login check happens only when the task is submitted.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {

                    Map<String, String> mapParam = DevicesUtil.getDeviceParams();
                    ConcurrentHashMap<String, Cookie> localCookies = CookieUtils.getInstance().getLocalCookies();
                    if (localCookies == null || localCookies.isEmpty()) return;
                    Set<String> keys = localCookies.keySet();
                    for (String key : keys) {
                        Cookie cookie = localCookies.get(key);
                        // A sign-out may clear the map while this runs, so a key can be gone.
                        if (cookie == null) continue;
                        CookieSyncManager.createInstance(context);
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);

                        String domain = cookie.domain();
                        if (TextUtils.isEmpty(domain)) continue;

                        // WebView gets the cookie under a leading-dot domain, e.g.
                        // "api.example.com" becomes ".api.example.com"; a domain already starting
                        // with a dot is kept as is.
                        if(!domain.startsWith(".")){
                            domain = "." + domain;
                        }

                        String v = cookie.name() + "=" + cookie.value() + ";";
                        cookieManager.setCookie(domain, v);
                        DebugLog.e("COOKIE-1", domain + " " + cookie.name());


                        // Each device parameter is written as its own cookie on the same domain,
                        // with spaces replaced and the value URL-encoded; this loop has no
                        // empty-value check.
                        Iterator<String> iterator = mapParam.keySet().iterator();
                        while (iterator.hasNext()) {
                            String paramName = iterator.next();
                            String paramValue = mapParam.get(paramName);
                            v = paramName + "=" + Encode.urlEncode(StringUtils.replaceSpace(paramValue)) + ";";
                            cookieManager.setCookie(domain, v);
                        }

                        // Persists the store after every cookie, using CookieSyncManager.sync
                        // below Lollipop and CookieManager.flush from Lollipop on.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            CookieSyncManager.getInstance().sync();
                        } else {
                            cookieManager.flush();
                        }

                    }
                }
            });
        }
    }

    /**
     * Runs on the calling thread, unlike syncCookies2Web. Every cookie in the map and every
     * non-empty device parameter is written to each backup domain. Below Lollipop nothing is set
     * and only the final sync runs.
     */
    public static void syncDomainsCookies(Context context, List<BackupDomainBean> domains) {
        if(UserInfo.isLogin()) {
            ConcurrentHashMap<String, Cookie> localCookies = CookieUtils.getInstance().getLocalCookies();
            if (localCookies == null || localCookies.isEmpty()) return;
            if (domains == null || domains.size() <= 0) return;

            Map<String, String> mapParam = DevicesUtil.getDeviceParams();


            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            for(BackupDomainBean bean : domains) {
                String domain = bean.getDomain();
                if (TextUtils.isEmpty(domain)) continue;
                // Drops a port before use, e.g. "backup.example.com:8443" becomes
                // "backup.example.com" and then ".backup.example.com".
                if(domain.contains(":"))domain = domain.split(":")[0];

                if(!domain.startsWith(".")){
                    domain = "." + domain;
                }

                Set<String> keys = localCookies.keySet();
                for (String key : keys) {
                    Cookie cookie = localCookies.get(key);
                    if (cookie == null) continue;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String v = cookie.name() + "=" + cookie.value() + ";";
                        cookieManager.setCookie(domain, v, new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean value) {

                            }
                        });
                    }
                }

                Iterator<String> iterator = mapParam.keySet().iterator();
                while (iterator.hasNext()) {
                    String paramName = iterator.next();
                    String paramValue = mapParam.get(paramName);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(paramValue)) {
                        String v = paramName + "=" + Encode.urlEncode(StringUtils.replaceSpace(paramValue)) + ";";
                        cookieManager.setCookie(domain, v);
                    }
                }
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        }
    }

    /**
     * Only forces a sync of the WebView cookie store; it writes no cookies.
     */
    public static void syncCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
    }

    public void clearWebCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * The HTTP client's cookie jar must be a ClearableCookieJar, or the cast throws
     * ClassCastException. The persisted prefs are cleared as well, so a later loadCookies finds
     * nothing to reload.
     */
    public void clearCookies(Context context) {

        if (localCookies != null) {
            localCookies.clear();
        }

        auToken = "";
        cToken = "";
        clearWebCookie(context);

        SharedPrefsCookiePersistor sharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(CApplication.getInstance());
        sharedPrefsCookiePersistor.clear();

        OkHttpClient client = HttpUtils.getInstance().getHttpClient();
        if (client != null) {
            CookieJar cookieJar = client.cookieJar();
            if (cookieJar != null) {
                ClearableCookieJar clearableCookieJar = (ClearableCookieJar) cookieJar;
                clearableCookieJar.clear();
            }
        }
    }

    /**
     * Empty before any matching cookie is merged and again after clearCookies.
     */
    public String getCookieToken(){
        return auToken;
    }

    public String getCToken(){
        return cToken;
    }

    /**
     * Reads from persisted prefs rather than the in-memory map, so it reflects what
     * SharedPrefsCookiePersistor holds.
     */
    public String getCookie(String name){
        SharedPrefsCookiePersistor sharedPrefsCookiePersistor =new SharedPrefsCookiePersistor(CApplication.getInstance());
        return sharedPrefsCookiePersistor.getCookieValue(name);
    }
}
