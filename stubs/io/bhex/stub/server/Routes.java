/*
 * Stand-in of the exchange's server: its path table and the handlers. Adding a path is one add(...)
 * line in build() plus a handler method; a socket topic is one TOPICS line plus a method.
 * Success answers carry no code/msg; refusals throw StandInServer.Refused.
 */
package io.bhex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.bhex.sdk.Config;
import io.bhex.sdk.Urls;
import io.bhex.stub.server.StandInServer.Refused;
import io.bhex.stub.server.StandInServer.Req;

final class Routes {
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    interface Topic {
        JsonElement data(Exchange ex, Map<String, String> params);
    }

    static final class Route {
        final String method;
        final boolean login;
        final Handler handler;

        Route(String method, boolean login, Handler handler) {
            this.method = method;
            this.login = login;
            this.handler = handler;
        }
    }

    static final Map<String, Topic> TOPICS = new HashMap<>();

    static {
        TOPICS.put("realtimes", (ex, params) -> ex.tickers(params.get("symbol")));
    }

    private static Map<String, Route> table;

    /**
     * The table is built on the first request, so that Urls is read after the app has set its
     * server address (Urls fixes its values when first loaded); only the paths are compared.
     */
    static synchronized Route find(String path) {
        if (table == null) build();
        return table.get(path);
    }

    private static void build() {
        table = new HashMap<>();
        add("GET", Urls.API_BASIC_APP_CONFIG_URL, false, Routes::appConfig);
        add("POST", Urls.API_FAVORITE_LIST_URL, true, Routes::favoriteList);
        add("POST", Urls.API_FAVORITE_SORT_URL, true, Routes::favoriteSort);
        add("GET", Urls.API_MARGIN_TOKEN_CONFIG_URL, false, Routes::marginTokenConfig);
        add("GET", Urls.API_QUOTE_TICKER_URL, false, Routes::ticker);
        add("POST", Urls.API_ERROR_REPORT_URL, false, Routes::errorReport);
        add("GET", new Config("", "").getDomainReqUrl(), false, Routes::backupDomains);
        add("POST", "/api/user/login", false, Routes::login);
        FinanceRoutes.register(Routes::add);
        WebRoutes.register(Routes::add);
        TradeRoutes.register(Routes::add);
        KycRoutes.register(Routes::add);
        OtcRoutes.register(Routes::add);
        KlineRoutes.register(Routes::add);
        OrderRoutes.register(Routes::add);
        AccountRoutes.register(Routes::add);
    }

    private static void add(String method, String url, boolean login, Handler handler) {
        table.put(StandInServer.pathOf(url), new Route(method, login, handler));
    }

    static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    static JsonObject withArray(JsonArray array) {
        JsonObject o = new JsonObject();
        o.add("array", array);
        return o;
    }

    // ---- handlers

    /** NewCoinPairListBean; only orgId, checksum and updated=false when the client's checksum is current. */
    static Object appConfig(Req req) throws Exception {
        Exchange ex = req.ex;
        JsonObject cfg = new JsonObject();
        cfg.addProperty("orgId", ex.orgId);
        cfg.addProperty("realtimeInterval", Exchange.str(ex.seed, "realtimeInterval"));
        cfg.add("symbol", ex.symbols("symbols"));
        cfg.add("optionSymbol", ex.symbols("optionSymbols"));
        cfg.add("futuresSymbol", ex.symbols("futuresSymbols"));
        cfg.add("marginSymbol", ex.symbols("marginSymbols"));
        cfg.add("token", ex.seed.getAsJsonArray("tokens").deepCopy());
        List<String> quoteTokens = new ArrayList<>();
        for (JsonElement e : ex.seed.getAsJsonArray("quoteTokens")) quoteTokens.add(e.getAsString());
        cfg.add("customQuoteToken", tokens(ex, quoteTokens));
        cfg.add("marginQuoteToken", tokens(ex, ex.tokensOf("marginSymbols", "quoteTokenId")));
        cfg.add("optionUnderlying", ex.seed.getAsJsonArray("optionUnderlying").deepCopy());
        cfg.add("optionCoinToken", StandInServer.GSON.toJsonTree(ex.tokensOf("optionSymbols", "quoteTokenId")));
        cfg.add("futuresCoinToken", StandInServer.GSON.toJsonTree(ex.tokensOf("futuresSymbols", "quoteTokenId")));
        JsonObject functions = new JsonObject();
        functions.addProperty("margin", ex.seed.getAsJsonArray("marginSymbols").size() > 0);
        cfg.add("functions", functions);
        cfg.add("popBanners", TradeRoutes.popBanners(req));
        String checksum = Exchange.sha1(cfg.toString());
        if (checksum.equals(req.get("checksum"))) {
            JsonObject same = new JsonObject();
            same.addProperty("orgId", ex.orgId);
            same.addProperty("checksum", checksum);
            same.addProperty("updated", false);
            return same;
        }
        String randomKey = ex.randomKey();
        cfg.addProperty("checksum", checksum);
        cfg.addProperty("updated", true);
        cfg.addProperty("responseRandomKey", randomKey);
        cfg.addProperty("domains", ex.encryptedDomains(req.host(), randomKey));
        return cfg;
    }

    private static JsonArray tokens(Exchange ex, List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject t = ex.token(id);
            if (t != null) out.add(t.deepCopy());
        }
        return out;
    }

    /** BackupDomainResponse. */
    static Object backupDomains(Req req) throws Exception {
        String randomKey = req.ex.randomKey();
        JsonObject o = new JsonObject();
        o.addProperty("orgId", req.ex.orgId);
        o.addProperty("responseRandomKey", randomKey);
        o.addProperty("domains", req.ex.encryptedDomains(req.host(), randomKey));
        return o;
    }

    /** FavoriteListResponse. */
    static Object favoriteList(Req req) {
        return withArray(req.ex.favorites(req.userId));
    }

    /** items: the whole list in order, a JSON array of {exchangeId, symbolId}. */
    static Object favoriteSort(Req req) {
        JsonArray items;
        try {
            items = JsonParser.parseString(req.need("items")).getAsJsonArray();
        } catch (RuntimeException e) {
            if (e instanceof Refused) throw e;
            throw new Refused(Refused.BAD_PARAM, "items must be a JSON array");
        }
        Map<String, JsonObject> favorites = new LinkedHashMap<>();
        for (JsonElement e : items) {
            if (!e.isJsonObject()) throw new Refused(Refused.BAD_PARAM, "items must hold {exchangeId, symbolId}");
            JsonObject f = e.getAsJsonObject();
            String exchangeId = Exchange.str(f, "exchangeId"), symbolId = Exchange.str(f, "symbolId");
            if (!req.ex.exchangeId.equals(exchangeId) || req.ex.symbol(symbolId) == null) {
                throw new Refused(Refused.UNKNOWN_SYMBOL, "Unknown symbol " + exchangeId + "." + symbolId);
            }
            JsonObject fav = new JsonObject();
            fav.addProperty("exchangeId", exchangeId);
            fav.addProperty("symbolId", symbolId);
            favorites.put(exchangeId + "." + symbolId, fav);
        }
        req.ex.setFavorites(req.userId, new ArrayList<>(favorites.values()));
        return success();
    }

    /** MarginTokenConfigResponse: every token of a margin symbol, or only token_id. */
    static Object marginTokenConfig(Req req) {
        String tokenId = req.get("token_id");
        if (!tokenId.isEmpty() && req.ex.token(tokenId) == null) throw new Refused(Refused.BAD_PARAM, "Unknown token " + tokenId);
        JsonArray out = new JsonArray();
        for (String id : req.ex.tokensOf("marginSymbols", "baseTokenId", "quoteTokenId")) {
            if (!tokenId.isEmpty() && !tokenId.equals(id)) continue;
            JsonObject t = new JsonObject();
            t.addProperty("tokenId", id);
            out.add(t);
        }
        return withArray(out);
    }

    /** TickerListBean for symbol = "exchangeId.symbolId[,...]". */
    static Object ticker(Req req) {
        JsonObject o = new JsonObject();
        o.add("data", req.ex.tickers(req.get("symbol")));
        return o;
    }

    /** data: an UploadParam as JSON. */
    static Object errorReport(Req req) {
        JsonObject report;
        try {
            report = JsonParser.parseString(req.need("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof Refused) throw e;
            throw new Refused(Refused.BAD_PARAM, "data must be a JSON object");
        }
        report.addProperty("receivedAt", System.currentTimeMillis());
        req.ex.addErrorReport(report);
        System.out.println("error report: " + report);
        return success();
    }

    /** account (email or mobile) and password; sets au_token and c_token; answers UserInfoBean. */
    static Object login(Req req) {
        String account = req.need("account"), password = req.need("password");
        JsonObject user = req.ex.findUser(account);
        if (user == null || !password.equals(Exchange.str(user, "password"))) {
            throw new Refused(Refused.BAD_CREDENTIALS, "Wrong account or password");
        }
        String userId = Exchange.str(user, "userId");
        long week = 7 * 24 * 3600;
        req.setCookie("au_token", req.ex.openSession(userId), week);
        req.setCookie("c_token", req.ex.randomKey(), week);
        return req.ex.userInfo(userId);
    }
}
