package io.bhex.sdk;

/**
 * Base addresses, derived from the configured server address by BhexSdk.init (and reset by
 * BackupDomainManager).
 */
public class UrlsConfig {
    public static String API_SERVER_URL = "";
    public static String API_H5_URL = "";
    public static String API_OTC_URL = "";
    public static String API_SOCKET_URL = "";
    public static String API_TRADE_SOCKET_URL = "";

    public static void setServerUrl(String serverUrl) {
        String ws = serverUrl.replaceFirst("^http", "ws");
        API_SERVER_URL = serverUrl;
        API_H5_URL = serverUrl + "/h5";
        API_OTC_URL = serverUrl + "/otc/";
        API_SOCKET_URL = ws + "/ws/quote";
        API_TRADE_SOCKET_URL = ws + "/ws/trade";
    }
}
