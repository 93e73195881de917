/*
 * Holds the OkHttp cookie cache as a set of IdentifiableCookie wrappers and replaces an entry with
 * the same identity on each add. Before storing, a user_id cookie is checked against the logged-in
 * user's id. A mismatch while logged in shows a toast, reports the error through the SDK, logs the
 * user out and stops the batch. When backup domains are configured, each cookie is stored once per
 * backup domain instead of under its own domain.
 */
package io.bhex.baselib.network.cookie.persistentcookiejar.cache;

import android.content.Context;
import android.text.TextUtils;

import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.network.params.UploadParam;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.account.EventLogin;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.config.bean.BackupDomainBean;
import io.bhex.sdk.config.domain.BackupDomainManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;

/**
 * An implementation of {@link CookieCache} that stores cookies in a {@link Set}.
 */
public class SetCookieCache implements CookieCache {
  /**
   * Not synchronized; a HashSet keeps no order and holds one entry per identity.
   */
  private Set<IdentifiableCookie> cookies = new HashSet<>();

  @Override
  public void addAll(Collection<Cookie> newCookies) {
    for (IdentifiableCookie identifiableCookie : IdentifiableCookie.decorateAll(newCookies)) {
      // Remove and add: always replace for storing most recent Cookie
      // Cookies are compared by name, domain, path, secure and hostOnly
      Cookie cookie = identifiableCookie.getCookie();
      if (cookie.name().equals("user_id")) {
        String value = cookie.value();
        //校验cookie
        boolean verify = verifyCookie(value);
        // Cookies earlier in the batch are already stored; returning drops the rest of newCookies.
        if (!verify && UserManager.getInstance().isLogin()) {
          String errorMsg = "The status is abnormal, please log in again [-1]";
          DebugLog.e("COOKIE-VERIFY", errorMsg);
          ToastUtils.showShort(errorMsg);
          //上传出错信息
          uploadError(UserManager.getInstance().getUserId(), value, errorMsg);
          logout();
          return;
        }
      }
      // Copies keep only domain, expiry, name and value, so path, secure, httpOnly and hostOnly
      // take Cookie.Builder defaults. In this branch the original cookie is not stored; with two
      // backup domains one cookie yields two entries.
      List<BackupDomainBean> backupDomainList = BackupDomainManager.getInstance().getBackupDomainList();
      if (backupDomainList != null && backupDomainList.size() > 0) {
        for (BackupDomainBean backupDomainBean : backupDomainList) {
          if (backupDomainBean != null) {
            // Trimming first means a whitespace-only domain is skipped as empty.
            String backDomain = backupDomainBean.getDomain().trim();
            if (TextUtils.isEmpty(backDomain)) {
              continue;
            }
            Cookie newCookie = new Cookie.Builder()
                    .domain(backDomain)
                    .expiresAt(cookie.expiresAt())
                    .name(cookie.name())
                    .value(cookie.value())
                    .build();
            if (newCookie != null) {
              IdentifiableCookie newIdentifiableCookie = new IdentifiableCookie(newCookie);
              cookies.remove(newIdentifiableCookie);
              cookies.add(newIdentifiableCookie);
            }
          }
        }
      } else {
        cookies.remove(identifiableCookie);
        cookies.add(identifiableCookie);
      }
    }
  }

  /**
   * Clears user data and every cookie store through CookieUtils, then posts EventLogin on the
   * default EventBus.
   */
  private void logout() {
    Context context = BhexSdk.getContext();
    UserManager.getInstance().clearUserInfo();
    CookieUtils.getInstance().clearCookies(context);
    EventBus.getDefault().post(new EventLogin());

  }

  /**
   * Reports through BhexSdk.NetRequestNotity with error code "-1"; exception_data joins the stored
   * user id and the cookie value with a comma, e.g. "123,456".
   */
  private void uploadError(String userId, String cookie, String errorMsg) {
    UploadParam param = new UploadParam();
    param.timestamp = String.valueOf(System.currentTimeMillis());
    param.error_code = "-1";
    param.error_message = errorMsg;
    param.exception_data = userId + "," + cookie;
    param.net = BhexSdk.netType;
    param.success = false;
    BhexSdk.NetRequestNotity(param);
  }

  /**
   * Passes when no user id is stored, as before login, or when the cookie value equals the stored
   * id; only a differing non-empty stored id fails.
   */
  private boolean verifyCookie(String userId) {
    String myId = UserManager.getInstance().getUserId();
    if (TextUtils.isEmpty(myId) || myId.equals(userId)) {
      return true;
    }
    return false;
  }

  @Override
  public void clear() {
    cookies.clear();
  }

  @Override
  public Iterator<Cookie> iterator() {
    return new SetCookieCacheIterator();
  }

  /**
   * Unwraps entries as it goes; remove deletes from the backing set, and like any HashSet iterator
   * it fails fast if addAll changes the set mid-iteration.
   */
  private class SetCookieCacheIterator implements Iterator<Cookie> {
    private Iterator<IdentifiableCookie> iterator;

    public SetCookieCacheIterator() {
      this.iterator = cookies.iterator();
    }

    @Override
    public boolean hasNext() {
      return iterator.hasNext();
    }

    @Override
    public Cookie next() {
      return iterator.next().getCookie();
    }

    @Override
    public void remove() {
      iterator.remove();
    }
  }
}
