package io.bhex.sdk.utils.bean;

/**
 * One home pop-up banner of the app config.
 */
public class BannerBean {
}
