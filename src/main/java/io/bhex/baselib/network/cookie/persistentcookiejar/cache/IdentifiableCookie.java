/*
 * Gives OkHttp cookies an identity for hash-based sets. Value and expiry are left out of equality,
 * so a set of these wrappers keeps one entry per identity, and a newer cookie replaces an older
 * one by remove then add.
 */
package io.bhex.baselib.network.cookie.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Wraps a {@link Cookie} so that it is compared by name, domain, path, secure and hostOnly.
 */
class IdentifiableCookie {
  private Cookie cookie;

  /**
   * Wraps each cookie in iteration order into a list presized to the input's size.
   */
  static List<IdentifiableCookie> decorateAll(Collection<Cookie> cookies) {
    List<IdentifiableCookie> identifiableCookies = new ArrayList<>(cookies.size());
    for (Cookie cookie : cookies) {
        identifiableCookies.add(new IdentifiableCookie(cookie));
    }
    return identifiableCookies;
  }

  IdentifiableCookie(Cookie cookie) {
    this.cookie = cookie;
  }

  Cookie getCookie(){
    return cookie;
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof IdentifiableCookie)) {
      return false;
    }

    IdentifiableCookie that = (IdentifiableCookie) other;
    return that.cookie.name().equals(this.cookie.name())
            && that.cookie.domain().equals(this.cookie.domain())
            && that.cookie.path().equals(this.cookie.path())
            && that.cookie.secure() == this.cookie.secure()
            && that.cookie.hostOnly() == this.cookie.hostOnly();
  }

  @Override
  public int hashCode() {
    // Combines the same five fields that equals compares, so equal wrappers get equal hashes as
    // HashSet requires.
    int hash = 17;
    hash = 31 * hash + cookie.name().hashCode();
    hash = 31 * hash + cookie.domain().hashCode();
    hash = 31 * hash + cookie.path().hashCode();
    hash = 31 * hash + (cookie.secure() ? 0 : 1);
    hash = 31 * hash + (cookie.hostOnly() ? 0 : 1);
    return hash;
  }
}
