package io.bhex.sdk;

/**
 * Server endpoints. Built when this class is first used, which is after BhexSdk.init.
 */
public class Urls {
    public static final String API_BASIC_APP_CONFIG_URL = UrlsConfig.API_SERVER_URL + "/s_api/basic/config_v2";
    public static final String API_FAVORITE_LIST_URL = UrlsConfig.API_SERVER_URL + "/api/v1/favorite/list";
    public static final String API_FAVORITE_SORT_URL = UrlsConfig.API_SERVER_URL + "/api/v1/favorite/sort";
    public static final String API_MARGIN_TOKEN_CONFIG_URL = UrlsConfig.API_SERVER_URL + "/api/v1/margin/token/config";
    public static final String API_QUOTE_TICKER_URL = UrlsConfig.API_SERVER_URL + "/api/v1/quote/ticker";
    public static final String API_QUOTE_KLINE_URL = UrlsConfig.API_SERVER_URL + "/api/v1/quote/kline";
    public static final String API_QUOTE_DEPTH_URL = UrlsConfig.API_SERVER_URL + "/api/v1/quote/depth";
    public static final String API_TOKEN_BRIEF_URL = UrlsConfig.API_SERVER_URL + "/api/v1/basic/token_brief";
    public static final String API_ERROR_REPORT_URL = UrlsConfig.API_SERVER_URL + "/api/v1/error/report";

    public static final String H5_URL_FINANCE_SERVICE = UrlsConfig.API_H5_URL + "/finance/service.html";
    public static final String H5_URL_OPTION_SERVICE = UrlsConfig.API_H5_URL + "/option/service.html";
    public static final String H5_MARGIN_USER_AGREEMENT = UrlsConfig.API_H5_URL + "/margin/agreement.html";
    public static final String H5_MARGIN_RULES = UrlsConfig.API_H5_URL + "/margin/rules.html";
}
