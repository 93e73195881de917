package io.bhex.app.share;

/**
 * Where ShareUtils shares to: a WeChat chat or the WeChat moments.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
