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
    public static final String API_ERROR_REPORT_URL = UrlsConfig.API_SERVER_URL + "/api/v1/error/report";

    // account and security
    public static final String API_USER_INFO_URL = UrlsConfig.API_SERVER_URL + "/api/user/get_base_info";
    public static final String API_ANNOUNCEMENTS_URL = UrlsConfig.API_SERVER_URL + "/api/v1/basic/announcements";
    public static final String API_GEETEST_REGISTER_URL = UrlsConfig.API_SERVER_URL + "/api/v1/basic/geev3/register";
    public static final String API_SEND_VERIFY_CODE_URL = UrlsConfig.API_SERVER_URL + "/api/common/send_verify_code";
    public static final String API_ANTI_PHISHING_CODE_URL = UrlsConfig.API_SERVER_URL + "/api/user/anti_phishing_code/set";
    public static final String API_TRADE_PASSWORD_URL = UrlsConfig.API_SERVER_URL + "/api/user/trade_pwd/set";
    public static final String API_GA_REBIND_INFO_URL = UrlsConfig.API_SERVER_URL + "/api/user/ga/rebind_info";
    public static final String API_GA_REBIND_URL = UrlsConfig.API_SERVER_URL + "/api/user/ga/rebind";
    public static final String API_CHANGE_EMAIL_URL = UrlsConfig.API_SERVER_URL + "/api/user/email/change";
    public static final String API_CHANGE_MOBILE_URL = UrlsConfig.API_SERVER_URL + "/api/user/mobile/change";
    public static final String API_SUB_ACCOUNT_LIST_URL = UrlsConfig.API_SERVER_URL + "/api/v1/account/sub_account/query";
    public static final String API_KEY_LIST_URL = UrlsConfig.API_SERVER_URL + "/api/user/api_key/query";
    public static final String API_KEY_CREATE_URL = UrlsConfig.API_SERVER_URL + "/api/user/api_key/create";
    public static final String API_KEY_DELETE_URL = UrlsConfig.API_SERVER_URL + "/api/user/api_key/delete";
    public static final String API_KEY_STATUS_URL = UrlsConfig.API_SERVER_URL + "/api/user/api_key/change_status";

    public static final String H5_URL_FINANCE_SERVICE = UrlsConfig.API_H5_URL + "/finance/service.html";
    public static final String H5_URL_OPTION_SERVICE = UrlsConfig.API_H5_URL + "/option/service.html";
    public static final String H5_MARGIN_USER_AGREEMENT = UrlsConfig.API_H5_URL + "/margin/agreement.html";
    public static final String H5_MARGIN_RULES = UrlsConfig.API_H5_URL + "/margin/rules.html";
    public static final String H5_URL_CAPTCHA = UrlsConfig.API_H5_URL + "/captcha.html";
}
