package io.bhex.sdk.utils.bean;

/**
 * One home pop-up banner of the app config: its image, and the page a tap on it opens (none when
 * jumpUrl is empty).
 */
public class BannerBean {
    public String title;
    public String imgUrl;
    public String jumpUrl;
}
