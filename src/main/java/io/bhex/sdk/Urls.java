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
    public static final String API_ORDER_OPEN_URL = UrlsConfig.API_SERVER_URL + "/api/v1/order/open_orders";
    public static final String API_ORDER_HISTORY_URL = UrlsConfig.API_SERVER_URL + "/api/v1/order/history_orders";
    public static final String API_ORDER_DEALS_URL = UrlsConfig.API_SERVER_URL + "/api/v1/order/my_trades";
    public static final String API_ORDER_CANCEL_URL = UrlsConfig.API_SERVER_URL + "/api/v1/order/cancel";
    public static final String API_ORDER_CANCEL_ALL_URL = UrlsConfig.API_SERVER_URL + "/api/v1/order/cancel_all";
    public static final String API_OPTION_SYMBOLS_URL = UrlsConfig.API_SERVER_URL + "/api/v1/option/symbols";
    public static final String API_OPTION_OPEN_ORDERS_URL = UrlsConfig.API_SERVER_URL + "/api/v1/option/order/open_orders";
    public static final String API_OPTION_ORDER_CREATE_URL = UrlsConfig.API_SERVER_URL + "/api/v1/option/order/create";
    public static final String API_OPTION_ORDER_CANCEL_URL = UrlsConfig.API_SERVER_URL + "/api/v1/option/order/cancel";
    public static final String API_OPTION_POSITIONS_URL = UrlsConfig.API_SERVER_URL + "/api/v1/option/positions";
    public static final String API_OPTION_SETTLEMENTS_URL = UrlsConfig.API_SERVER_URL + "/api/v1/option/settlements";
    public static final String API_SHARE_CONFIG_URL = UrlsConfig.API_SERVER_URL + "/s_api/basic/share_config";
    public static final String API_INVITE_INFO_URL = UrlsConfig.API_SERVER_URL + "/api/v1/invite/info";

    public static final String H5_URL_FINANCE_SERVICE = UrlsConfig.API_H5_URL + "/finance/service.html";
    public static final String H5_URL_OPTION_SERVICE = UrlsConfig.API_H5_URL + "/option/service.html";
    public static final String H5_MARGIN_USER_AGREEMENT = UrlsConfig.API_H5_URL + "/margin/agreement.html";
    public static final String H5_MARGIN_RULES = UrlsConfig.API_H5_URL + "/margin/rules.html";
}
