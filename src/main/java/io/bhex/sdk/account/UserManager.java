/*
 * Caches the signed-in user in memory and as Gson JSON under "user" in the private preferences
 * file "user_info". getInstance builds a new manager when CApplication.getInstance() returns a
 * different application, so the cache always belongs to the running one. getUserInfo reads
 * preferences only once; saving or clearing sets loaded, so later reads come from memory.
 */
package io.bhex.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.data_manager.AppConfigManager;

/**
 * Keeps the signed-in user, stored as JSON in SharedPreferences. Signed in means a stored user
 * and an au_token cookie.
 */
public class UserManager {
    private static final String PREFS = "user_info";
    private static final String KEY_USER = "user";
    private static volatile UserManager instance;

    private final CApplication app = CApplication.getInstance();
    private UserInfoBean userInfo;
    private boolean loaded;

    /** The running application's user manager; that application's preferences keep the user. */
    public static UserManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built manager.
        if (instance == null || instance.app != CApplication.getInstance()) {
            synchronized (UserManager.class) {
                if (instance == null || instance.app != CApplication.getInstance()) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Saving the user (as a sign-in does) also brings the user's favourites from the server. */
    public synchronized void saveUserInfo(UserInfoBean bean) {
        userInfo = bean;
        loaded = true;
        // apply writes in the background; the fields are set first, so reads see the new user at
        // once.
        prefs().edit().putString(KEY_USER, new Gson().toJson(bean)).apply();
        AppConfigManager.GetInstance().requestFavorites();
    }

    public synchronized UserInfoBean getUserInfo() {
        if (!loaded) {
            String json = prefs().getString(KEY_USER, "");
            // A missing or empty stored string means no user, giving null.
            userInfo = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserInfoBean.class);
            loaded = true;
        }
        return userInfo;
    }

    public String getUserId() {
        UserInfoBean bean = getUserInfo();
        // Returns "" when there is no user or the user has no id, never null.
        return bean != null && bean.getUserId() != null ? bean.getUserId() : "";
    }

    public boolean isLogin() {
        // Both parts are needed: a stored user without a token cookie counts as signed out.
        return getUserInfo() != null && !TextUtils.isEmpty(CookieUtils.getInstance().getCookieToken());
    }

    public synchronized void clearUserInfo() {
        userInfo = null;
        // Leaving loaded true keeps null in memory, so the next read does not go back to
        // preferences.
        loaded = true;
        prefs().edit().remove(KEY_USER).apply();
    }
}
