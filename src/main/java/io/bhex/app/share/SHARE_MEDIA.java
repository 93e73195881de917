package io.bhex.app.share;

/**
 * Where a picture is shared to, with the WeChat screen that takes it.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm.ui.tools.ShareImgUI"),
    WEIXIN_CIRCLE("com.tencent.mm.ui.tools.ShareToTimeLineUI");

    public static final String PACKAGE = "com.tencent.mm";
    public final String activity;

    SHARE_MEDIA(String activity) {
        this.activity = activity;
    }
}
