/*
 * Stand-in of the exchange's server: the signed-in user's spot orders and deals, option orders,
 * positions and deliveries, the option symbol lookup, the share config and the invitation.
 * Each Exchange gets its own book, seeded from orders-seed.json.
 */
package io.bhex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import io.bhex.sdk.Urls;
import io.bhex.stub.server.StandInServer.Refused;
import io.bhex.stub.server.StandInServer.Req;

final class OrderRoutes {
    static final String NO_ORDER = "40010";
    static final String NO_POSITION = "40011";

    interface Adder {
        void add(String method, String url, boolean login, Routes.Handler handler);
    }

    static void register(Adder routes) {
        routes.add("GET", Urls.API_ORDER_OPEN_URL, true, r -> orders(r, "openOrders"));
        routes.add("GET", Urls.API_ORDER_HISTORY_URL, true, r -> orders(r, "historyOrders"));
        routes.add("GET", Urls.API_ORDER_DEALS_URL, true, OrderRoutes::deals);
        routes.add("POST", Urls.API_ORDER_CANCEL_URL, true, OrderRoutes::cancel);
        routes.add("POST", Urls.API_ORDER_CANCEL_ALL_URL, true, OrderRoutes::cancelAll);
        routes.add("GET", Urls.API_OPTION_SYMBOLS_URL, false, OrderRoutes::optionSymbols);
        routes.add("GET", Urls.API_OPTION_OPEN_ORDERS_URL, true, r -> orders(r, "optionOrders"));
        routes.add("POST", Urls.API_OPTION_ORDER_CREATE_URL, true, OrderRoutes::optionCreate);
        routes.add("POST", Urls.API_OPTION_ORDER_CANCEL_URL, true, OrderRoutes::optionCancel);
        routes.add("GET", Urls.API_OPTION_POSITIONS_URL, true, OrderRoutes::positions);
        routes.add("GET", Urls.API_OPTION_SETTLEMENTS_URL, true, OrderRoutes::deliveries);
        routes.add("GET", Urls.API_SHARE_CONFIG_URL, false, OrderRoutes::shareConfig);
        routes.add("GET", Urls.API_INVITE_INFO_URL, true, OrderRoutes::invite);
    }

    /** One exchange's order state: per user, lists by name (newest first), as in the seed. */
    static final class Book {
        final JsonObject seed;
        final Map<String, JsonObject> optionSymbols = new LinkedHashMap<>();
        final Map<String, Map<String, List<JsonObject>>> users = new LinkedHashMap<>();
        long nextId = 10000;

        Book(Exchange ex, JsonObject seed) {
            this.seed = seed;
            for (JsonElement e : seed.getAsJsonArray("optionSymbols")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.addProperty("exchangeId", ex.exchangeId);
                optionSymbols.put(Exchange.str(s, "symbolId"), s);
            }
            for (Map.Entry<String, JsonElement> u : seed.getAsJsonObject("users").entrySet()) {
                Map<String, List<JsonObject>> lists = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> l : u.getValue().getAsJsonObject().entrySet()) {
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonElement item : l.getValue().getAsJsonArray()) {
                        JsonObject o = item.getAsJsonObject().deepCopy();
                        if (o.has("ago")) o.addProperty("time", ex.startMillis - o.remove("ago").getAsLong() * 60000);
                        list.add(o);
                    }
                    lists.put(l.getKey(), list);
                }
                users.put(u.getKey(), lists);
            }
        }

        List<JsonObject> list(String userId, String name) {
            return users.computeIfAbsent(userId, k -> new LinkedHashMap<>()).computeIfAbsent(name, k -> new ArrayList<>());
        }
    }

    private static final Map<Exchange, Book> BOOKS = new WeakHashMap<>();

    static Book book(Exchange ex) {
        synchronized (BOOKS) {
            return BOOKS.computeIfAbsent(ex, e -> new Book(e, loadSeed()));
        }
    }

    private static JsonObject loadSeed() {
        try {
            InputStream in = OrderRoutes.class.getResourceAsStream("orders-seed.json");
            if (in == null) in = new FileInputStream(new File("stubs/io/bhex/stub/server/orders-seed.json"));
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- symbols

    /** A symbol of the app config, or an option symbol of this book (live or delivered), or null. */
    private static JsonObject symbol(Req req, String symbolId) {
        JsonObject s = req.ex.symbol(symbolId);
        return s != null ? s : book(req.ex).optionSymbols.get(symbolId);
    }

    private static boolean isOption(JsonObject symbol) {
        return symbol != null && symbol.has("baseTokenOption");
    }

    /** The option's latest price: drifting like the market for config symbols, else its seed price. */
    private static BigDecimal markPrice(Req req, JsonObject symbol) {
        String id = Exchange.str(symbol, "symbolId");
        if (req.ex.seed.getAsJsonObject("basePrices").has(id)) {
            return BigDecimal.valueOf(req.ex.price(id, System.currentTimeMillis()));
        }
        return new BigDecimal(Exchange.str(symbol, "basePrice"));
    }

    /** OptionCoinPairBean: option symbols, all or those with symbol_id. */
    static Object optionSymbols(Req req) {
        String id = req.get("symbol_id");
        JsonArray out = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : req.ex.symbols("optionSymbols")) all.add(e.getAsJsonObject());
        all.addAll(book(req.ex).optionSymbols.values());
        for (JsonObject s : all) {
            if (id.isEmpty() || id.equalsIgnoreCase(Exchange.str(s, "symbolId"))) out.add(s.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("array", out);
        return o;
    }

    // ---- orders

    /** The OrderBean form of a stored order. */
    private static JsonObject orderView(Req req, JsonObject o) {
        JsonObject s = symbol(req, Exchange.str(o, "symbolId")), out = o.deepCopy();
        out.remove("closing");
        out.addProperty("symbolName", isOption(s) ? Exchange.str(s, "symbolId")
                : Exchange.str(s, "baseTokenId") + "/" + Exchange.str(s, "quoteTokenName"));
        out.addProperty("baseTokenId", Exchange.str(s, "baseTokenId"));
        out.addProperty("quoteTokenId", Exchange.str(s, "quoteTokenId"));
        out.addProperty("quoteTokenName", Exchange.str(s, "quoteTokenName"));
        if (!o.has("status")) out.addProperty("status", num(o, "executedQty").signum() > 0 ? "PARTIALLY_FILLED" : "NEW");
        out.addProperty("amount", num(o, "price").multiply(num(o, "origQty")).stripTrailingZeros().toPlainString());
        out.addProperty("noExecutedQty", num(o, "origQty").subtract(num(o, "executedQty")).toPlainString());
        return out;
    }

    /** A page of the named list: items after the from id (from_order_id, from_trade_id or from_id), at most limit. */
    private static JsonObject page(Req req, List<JsonObject> items, String idField, String fromParam) {
        String from = req.get(fromParam);
        int limit = req.get("limit").isEmpty() ? 20 : Integer.parseInt(req.get("limit"));
        JsonArray out = new JsonArray();
        boolean started = from.isEmpty();
        for (JsonObject o : items) {
            if (started && out.size() < limit) out.add(o);
            if (from.equals(Exchange.str(o, idField))) started = true;
        }
        JsonObject res = new JsonObject();
        res.add("array", out);
        return res;
    }

    /** Orders of a list, filtered by base_token, quote_token (any case), side and type ("" = all). */
    static Object orders(Req req, String listName) {
        Book book = book(req.ex);
        List<JsonObject> views = new ArrayList<>();
        synchronized (book) {
            for (JsonObject o : book.list(req.userId, listName)) {
                JsonObject v = orderView(req, o);
                if (matches(req, "base_token", v, "baseTokenId") && matches(req, "quote_token", v, "quoteTokenId")
                        && matches(req, "side", v, "side") && matches(req, "type", v, "type")) views.add(v);
            }
        }
        return page(req, views, "orderId", "from_order_id");
    }

    private static boolean matches(Req req, String param, JsonObject v, String field) {
        return req.get(param).isEmpty() || req.get(param).equalsIgnoreCase(Exchange.str(v, field));
    }

    /** Moves an open order to the history as CANCELED; answers its OrderBean. */
    private static JsonObject cancelIn(Req req, String openList, String doneList, String orderId) {
        Book book = book(req.ex);
        synchronized (book) {
            for (Iterator<JsonObject> it = book.list(req.userId, openList).iterator(); it.hasNext(); ) {
                JsonObject o = it.next();
                if (!orderId.equals(Exchange.str(o, "orderId"))) continue;
                it.remove();
                o.addProperty("status", "CANCELED");
                book.list(req.userId, doneList).add(0, o);
                if (o.has("closing")) {
                    JsonObject p = position(book, req.userId, Exchange.str(o, "symbolId"));
                    if (p != null) p.addProperty("availPosition", num(p, "availPosition").add(num(o, "closing")).toPlainString());
                }
                return orderView(req, o);
            }
        }
        throw new Refused(NO_ORDER, "No open order " + orderId);
    }

    static Object cancel(Req req) {
        return cancelIn(req, "openOrders", "historyOrders", req.need("order_id"));
    }

    static Object cancelAll(Req req) {
        Book book = book(req.ex);
        synchronized (book) {
            for (JsonObject o : new ArrayList<>(book.list(req.userId, "openOrders"))) {
                cancelIn(req, "openOrders", "historyOrders", Exchange.str(o, "orderId"));
            }
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        return ok;
    }

    /** OrderDealListResponse. */
    static Object deals(Req req) {
        Book book = book(req.ex);
        List<JsonObject> views = new ArrayList<>();
        synchronized (book) {
            for (JsonObject d : book.list(req.userId, "deals")) {
                JsonObject s = symbol(req, Exchange.str(d, "symbolId")), v = d.deepCopy();
                v.addProperty("symbolName", Exchange.str(s, "baseTokenId") + "/" + Exchange.str(s, "quoteTokenName"));
                v.addProperty("quoteTokenName", Exchange.str(s, "quoteTokenName"));
                v.addProperty("feeTokenName", Exchange.str(d, "feeToken"));
                views.add(v);
            }
        }
        return page(req, views, "tradeId", "from_trade_id");
    }

    // ---- options

    private static JsonObject position(Book book, String userId, String symbolId) {
        for (JsonObject p : book.list(userId, "positions")) {
            if (symbolId.equals(Exchange.str(p, "symbolId"))) return p;
        }
        return null;
    }

    /**
     * A limit order on an option; one against the user's position (a close) may not exceed the
     * position still available, which it then holds until it is cancelled.
     */
    static Object optionCreate(Req req) {
        JsonObject s = symbol(req, req.need("symbol_id"));
        if (!isOption(s)) throw new Refused(Refused.UNKNOWN_SYMBOL, "Unknown option " + req.get("symbol_id"));
        String side = req.need("side").toUpperCase(), type = req.need("type").toUpperCase();
        if (!side.equals("BUY") && !side.equals("SELL")) throw new Refused(Refused.BAD_PARAM, "side must be BUY or SELL");
        if (!type.equals("LIMIT")) throw new Refused(Refused.BAD_PARAM, "Only LIMIT orders are taken");
        BigDecimal price = decimal(req.need("price")), qty = decimal(req.need("quantity"));
        if (price.signum() <= 0 || qty.signum() <= 0) throw new Refused(Refused.BAD_PARAM, "price and quantity must be positive");
        Book book = book(req.ex);
        synchronized (book) {
            JsonObject o = new JsonObject();
            JsonObject p = position(book, req.userId, Exchange.str(s, "symbolId"));
            if (p != null && num(p, "position").signum() == (side.equals("BUY") ? -1 : 1)) {
                BigDecimal avail = num(p, "availPosition");
                if (qty.compareTo(avail.abs()) > 0) throw new Refused(NO_POSITION, "Only " + avail.abs().toPlainString() + " can be closed");
                BigDecimal held = avail.signum() > 0 ? qty : qty.negate();
                p.addProperty("availPosition", avail.subtract(held).toPlainString());
                o.addProperty("closing", held.toPlainString());
            }
            o.addProperty("orderId", String.valueOf(book.nextId++));
            o.addProperty("clientOrderId", req.get("client_order_id"));
            o.addProperty("symbolId", Exchange.str(s, "symbolId"));
            o.addProperty("side", side);
            o.addProperty("type", type);
            o.addProperty("price", price.toPlainString());
            o.addProperty("origQty", qty.toPlainString());
            o.addProperty("executedQty", "0");
            o.addProperty("time", System.currentTimeMillis());
            book.list(req.userId, "optionOrders").add(0, o);
            return orderView(req, o);
        }
    }

    static Object optionCancel(Req req) {
        return cancelIn(req, "optionOrders", "optionHistoryOrders", req.need("order_id"));
    }

    /**
     * OptionHoldOrderResponse: P/L changed = (price - averagePrice) * position, changedRate its
     * share of averagePrice * |position| in %, positionRights = price * position.
     */
    static Object positions(Req req) {
        Book book = book(req.ex);
        JsonArray out = new JsonArray();
        synchronized (book) {
            for (JsonObject p : book.list(req.userId, "positions")) {
                JsonObject s = symbol(req, Exchange.str(p, "symbolId")), opt = s.getAsJsonObject("baseTokenOption");
                int scale = Exchange.scale(Exchange.str(s, "minPricePrecision"));
                BigDecimal price = markPrice(req, s).setScale(scale, RoundingMode.HALF_UP), pos = num(p, "position"), avg = num(p, "averagePrice");
                BigDecimal changed = price.subtract(avg).multiply(pos), cost = avg.multiply(pos.abs());
                JsonObject v = p.deepCopy();
                v.addProperty("symbolName", Exchange.str(s, "symbolId"));
                v.addProperty("quoteTokenId", Exchange.str(s, "quoteTokenId"));
                v.addProperty("quoteTokenName", Exchange.str(s, "quoteTokenName"));
                v.addProperty("optionType", Exchange.str(opt, "isCall"));
                v.addProperty("strikePrice", Exchange.str(opt, "strikePrice"));
                v.addProperty("indices", Exchange.fmt(req.ex.price(Exchange.str(opt, "indexToken"), System.currentTimeMillis()), scale));
                v.addProperty("price", price.toPlainString());
                v.addProperty("changed", changed.setScale(scale, RoundingMode.HALF_UP).toPlainString());
                v.addProperty("changedRate", cost.signum() == 0 ? "0"
                        : changed.multiply(BigDecimal.valueOf(100)).divide(cost, 2, RoundingMode.HALF_UP).toPlainString());
                v.addProperty("positionRights", price.multiply(pos).setScale(scale, RoundingMode.HALF_UP).toPlainString());
                out.add(v);
            }
        }
        JsonObject res = new JsonObject();
        res.add("array", out);
        return res;
    }

    /** OptionHistoryResponse. */
    static Object deliveries(Req req) {
        Book book = book(req.ex);
        List<JsonObject> views = new ArrayList<>();
        synchronized (book) {
            for (JsonObject d : book.list(req.userId, "deliveries")) {
                JsonObject s = symbol(req, Exchange.str(d, "symbolId")), v = d.deepCopy();
                v.addProperty("symbolFullName", Exchange.str(s, "symbolName"));
                v.addProperty("strikePrice", Exchange.str(s.getAsJsonObject("baseTokenOption"), "strikePrice"));
                v.addProperty("quoteTokenName", Exchange.str(s, "quoteTokenName"));
                v.addProperty("settlementTime", Exchange.str(d, "time"));
                views.add(v);
            }
        }
        return page(req, views, "id", "from_id");
    }

    // ---- share

    /** The address the client called, e.g. http://localhost:8880 */
    private static String base(Req req) {
        String host = req.raw.getHeader("Host");
        return req.raw.getRequestUrl().scheme() + "://" + (host == null ? req.host() : host);
    }

    /** ShareConfigBean; openUrl (the download page) and watermarkImageUrl are on the server the client called. */
    static Object shareConfig(Req req) {
        JsonObject c = book(req.ex).seed.getAsJsonObject("shareConfig").deepCopy();
        c.addProperty("openUrl", base(req) + c.remove("openPath").getAsString());
        c.addProperty("watermarkImageUrl", base(req) + c.remove("watermarkPath").getAsString());
        return c;
    }

    /** InviteResponse: the sign-up page with the user's invite code (the user id in base 36). */
    static Object invite(Req req) {
        JsonObject o = new JsonObject();
        o.addProperty("shareUrl", base(req) + "/h5/invite.html?code=" + Long.toString(Long.parseLong(req.userId), 36).toUpperCase());
        return o;
    }

    private static BigDecimal num(JsonObject o, String field) {
        String v = Exchange.str(o, field);
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    private static BigDecimal decimal(String v) {
        try {
            return new BigDecimal(v);
        } catch (NumberFormatException e) {
            throw new Refused(Refused.BAD_PARAM, "Not a number: " + v);
        }
    }
}
