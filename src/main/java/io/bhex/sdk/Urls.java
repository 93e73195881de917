/*
 * Every address is a base held in UrlsConfig plus a fixed path; API_ constants use the API server
 * base and H5_ constants use the separate H5 base. The strings are fixed when the class
 * initializes, so a base changed later in UrlsConfig does not reach them. Most paths sit under
 * /api/v1, a few under /s_api, /api/user or /api/common.
 */
package io.bhex.sdk;

/**
 * Server endpoints. Built when this class is first used, which is after BhexSdk.init.
 */
public class Urls {
    /**
     * App configuration, served under /s_api rather than /api/v1.
     */
    public static final String API_BASIC_APP_CONFIG_URL = UrlsConfig.API_SERVER_URL + "/s_api/basic/config_v2";
    /**
     * The favorites list and its sort order share the /favorite prefix.
     */
    public static final String API_FAVORITE_LIST_URL = UrlsConfig.API_SERVER_URL + "/api/v1/favorite/list";
    public static final String API_FAVORITE_SORT_URL = UrlsConfig.API_SERVER_URL + "/api/v1/favorite/sort";
    /**
     * Margin settings per token.
     */
    public static final String API_MARGIN_TOKEN_CONFIG_URL = UrlsConfig.API_SERVER_URL + "/api/v1/margin/token/config";
    /**
     * Market data: ticker, kline and depth all sit under /quote.
     */
    public static final String API_QUOTE_TICKER_URL = UrlsConfig.API_SERVER_URL + "/api/v1/quote/ticker";
    public static final String API_QUOTE_KLINE_URL = UrlsConfig.API_SERVER_URL + "/api/v1/quote/kline";
    public static final String API_QUOTE_DEPTH_URL = UrlsConfig.API_SERVER_URL + "/api/v1/quote/depth";
    /**
     * Brief token information under /basic.
     */
    public static final String API_TOKEN_BRIEF_URL = UrlsConfig.API_SERVER_URL + "/api/v1/basic/token_brief";
    /**
     * Receives the reports that BhexSdk.NetRequestNotity sends.
     */
    public static final String API_ERROR_REPORT_URL = UrlsConfig.API_SERVER_URL + "/api/v1/error/report";
    /**
     * Asset query.
     */
    public static final String API_ASSET_TOKEN_URL = UrlsConfig.API_SERVER_URL + "/api/v1/asset/get";
    /**
     * Staking flow: a product's detail, the order list, a purchase and its result, and the
     * repayment schedule.
     */
    public static final String API_STAKING_PRODUCT_DETAIL_URL = UrlsConfig.API_SERVER_URL + "/api/v1/staking/product/detail";
    public static final String API_STAKING_ORDER_LIST_URL = UrlsConfig.API_SERVER_URL + "/api/v1/staking/order/list";
    public static final String API_STAKING_PURCHASE_URL = UrlsConfig.API_SERVER_URL + "/api/v1/staking/purchase";
    public static final String API_STAKING_PURCHASE_RESULT_URL = UrlsConfig.API_SERVER_URL + "/api/v1/staking/purchase/result";
    public static final String API_STAKING_REPAYMENT_SCHEDULE_URL = UrlsConfig.API_SERVER_URL + "/api/v1/staking/repayment/schedule";
    /**
     * Finance products: asset detail, purchase, redeem and record detail.
     */
    public static final String API_FINANCE_ASSET_DETAIL_URL = UrlsConfig.API_SERVER_URL + "/api/v1/finance/asset/detail";
    public static final String API_FINANCE_PURCHASE_URL = UrlsConfig.API_SERVER_URL + "/api/v1/finance/purchase";
    public static final String API_FINANCE_REDEEM_URL = UrlsConfig.API_SERVER_URL + "/api/v1/finance/redeem";
    public static final String API_FINANCE_RECORD_DETAIL_URL = UrlsConfig.API_SERVER_URL + "/api/v1/finance/record/detail";
    /**
     * Image upload; when PostParams carry a file, PostRequestBuilder sends it as
     * multipart/form-data.
     */
    public static final String API_UPLOAD_GUILD_IMG_URL = UrlsConfig.API_SERVER_URL + "/api/v1/upload/guild_image";
    /**
     * Push click report.
     */
    public static final String API_PUSH_CLICK_REPORT_URL = UrlsConfig.API_SERVER_URL + "/api/v1/push/click_report";
    /**
     * Futures: positions, order creation and its config, margin changes and the futures asset.
     */
    public static final String API_FUTURES_POSITIONS_URL = UrlsConfig.API_SERVER_URL + "/api/v1/futures/positions";
    public static final String API_FUTURES_ORDER_CREATE_URL = UrlsConfig.API_SERVER_URL + "/api/v1/futures/order/create";
    public static final String API_FUTURES_CREATE_ORDER_CONFIG_URL = UrlsConfig.API_SERVER_URL + "/api/v1/futures/order/config";
    public static final String API_FUTURES_MODIFY_MARGIN_URL = UrlsConfig.API_SERVER_URL + "/api/v1/futures/modify_margin";
    public static final String API_FUTURES_ASSET_URL = UrlsConfig.API_SERVER_URL + "/api/v1/futures/asset";

    /**
     * Identity verification starts from the kyc config; image, video and file uploads follow under
     * /user/verify.
     */
    public static final String API_KYC_CONFIG_URL = UrlsConfig.API_SERVER_URL + "/api/v1/basic/kyc_config";
    public static final String API_UPLOAD_VERIFY_IMG_URL = UrlsConfig.API_SERVER_URL + "/api/v1/user/verify/upload_image";
    public static final String API_UPLOAD_VERIFY_VIDEO_URL = UrlsConfig.API_SERVER_URL + "/api/v1/user/verify/upload_video";
    public static final String API_VERIFY_FILE_URL = UrlsConfig.API_SERVER_URL + "/api/v1/user/verify/file";
    /**
     * The three kyc checks, by photo, face and video, then the user's verify info.
     */
    public static final String API_KYC_PHOTO_VERIFY_URL = UrlsConfig.API_SERVER_URL + "/api/v1/user/kyc/photo_verify";
    public static final String API_KYC_FACE_VERIFY_URL = UrlsConfig.API_SERVER_URL + "/api/v1/user/kyc/face_verify";
    public static final String API_KYC_VIDEO_VERIFY_URL = UrlsConfig.API_SERVER_URL + "/api/v1/user/kyc/video_verify";
    public static final String API_USER_VERIFY_INFO_URL = UrlsConfig.API_SERVER_URL + "/api/v1/user/verify_info";
    /**
     * Spot orders: open and history lists, own trades, and single or bulk cancel.
     */
    public static final String API_ORDER_OPEN_URL = UrlsConfig.API_SERVER_URL + "/api/v1/order/open_orders";
    public static final String API_ORDER_HISTORY_URL = UrlsConfig.API_SERVER_URL + "/api/v1/order/history_orders";
    public static final String API_ORDER_DEALS_URL = UrlsConfig.API_SERVER_URL + "/api/v1/order/my_trades";
    public static final String API_ORDER_CANCEL_URL = UrlsConfig.API_SERVER_URL + "/api/v1/order/cancel";
    public static final String API_ORDER_CANCEL_ALL_URL = UrlsConfig.API_SERVER_URL + "/api/v1/order/cancel_all";
    /**
     * Options: symbols, open orders, create and cancel, positions and settlements.
     */
    public static final String API_OPTION_SYMBOLS_URL = UrlsConfig.API_SERVER_URL + "/api/v1/option/symbols";
    public static final String API_OPTION_OPEN_ORDERS_URL = UrlsConfig.API_SERVER_URL + "/api/v1/option/order/open_orders";
    public static final String API_OPTION_ORDER_CREATE_URL = UrlsConfig.API_SERVER_URL + "/api/v1/option/order/create";
    public static final String API_OPTION_ORDER_CANCEL_URL = UrlsConfig.API_SERVER_URL + "/api/v1/option/order/cancel";
    public static final String API_OPTION_POSITIONS_URL = UrlsConfig.API_SERVER_URL + "/api/v1/option/positions";
    public static final String API_OPTION_SETTLEMENTS_URL = UrlsConfig.API_SERVER_URL + "/api/v1/option/settlements";
    /**
     * Share configuration, under /s_api like the app configuration.
     */
    public static final String API_SHARE_CONFIG_URL = UrlsConfig.API_SERVER_URL + "/s_api/basic/share_config";
    /**
     * Invite information.
     */
    public static final String API_INVITE_INFO_URL = UrlsConfig.API_SERVER_URL + "/api/v1/invite/info";

    // account and security
    public static final String API_USER_INFO_URL = UrlsConfig.API_SERVER_URL + "/api/user/get_base_info";
    /**
     * Announcements under /basic.
     */
    public static final String API_ANNOUNCEMENTS_URL = UrlsConfig.API_SERVER_URL + "/api/v1/basic/announcements";
    public static final String API_GEETEST_REGISTER_URL = UrlsConfig.API_SERVER_URL + "/api/v1/basic/geev3/register";
    /**
     * Verification-code sending lives under /api/common.
     */
    public static final String API_SEND_VERIFY_CODE_URL = UrlsConfig.API_SERVER_URL + "/api/common/send_verify_code";
    /**
     * Security settings under /api/user with no version segment: anti-phishing code, trade
     * password, GA rebind info and rebind, email and mobile change.
     */
    public static final String API_ANTI_PHISHING_CODE_URL = UrlsConfig.API_SERVER_URL + "/api/user/anti_phishing_code/set";
    public static final String API_TRADE_PASSWORD_URL = UrlsConfig.API_SERVER_URL + "/api/user/trade_pwd/set";
    public static final String API_GA_REBIND_INFO_URL = UrlsConfig.API_SERVER_URL + "/api/user/ga/rebind_info";
    public static final String API_GA_REBIND_URL = UrlsConfig.API_SERVER_URL + "/api/user/ga/rebind";
    public static final String API_CHANGE_EMAIL_URL = UrlsConfig.API_SERVER_URL + "/api/user/email/change";
    public static final String API_CHANGE_MOBILE_URL = UrlsConfig.API_SERVER_URL + "/api/user/mobile/change";
    /**
     * Sub-account query, under /api/v1/account unlike the /api/user entries around it.
     */
    public static final String API_SUB_ACCOUNT_LIST_URL = UrlsConfig.API_SERVER_URL + "/api/v1/account/sub_account/query";
    /**
     * API key management: query, create, delete and status change.
     */
    public static final String API_KEY_LIST_URL = UrlsConfig.API_SERVER_URL + "/api/user/api_key/query";
    public static final String API_KEY_CREATE_URL = UrlsConfig.API_SERVER_URL + "/api/user/api_key/create";
    public static final String API_KEY_DELETE_URL = UrlsConfig.API_SERVER_URL + "/api/user/api_key/delete";
    public static final String API_KEY_STATUS_URL = UrlsConfig.API_SERVER_URL + "/api/user/api_key/change_status";

    /**
     * Web pages built on API_H5_URL rather than the API server base: finance and option service
     * pages, margin agreement and rules, and the captcha page.
     */
    public static final String H5_URL_FINANCE_SERVICE = UrlsConfig.API_H5_URL + "/finance/service.html";
    public static final String H5_URL_OPTION_SERVICE = UrlsConfig.API_H5_URL + "/option/service.html";
    public static final String H5_MARGIN_USER_AGREEMENT = UrlsConfig.API_H5_URL + "/margin/agreement.html";
    public static final String H5_MARGIN_RULES = UrlsConfig.API_H5_URL + "/margin/rules.html";
    public static final String H5_URL_CAPTCHA = UrlsConfig.API_H5_URL + "/captcha.html";
}
