/*
 * Stand-in of the exchange's server: k-line bars, order-book depth and token profiles. Bars follow
 * Exchange's moving prices and reach back historyDays before the server started; the book is laid
 * around the current price; profiles come from kline-seed.json.
 */
package io.bhex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.bhex.sdk.Urls;
import io.bhex.stub.server.StandInServer.Refused;
import io.bhex.stub.server.StandInServer.Req;

final class KlineRoutes {
    interface Adder {
        void add(String method, String url, boolean login, Routes.Handler handler);
    }

    private static final Pattern INTERVAL = Pattern.compile("(\\d+)([mhdwM])");
    private static final int LEVELS = 20;
    private static JsonObject seed;

    static void register(Adder routes) {
        routes.add("GET", Urls.API_QUOTE_KLINE_URL, false, KlineRoutes::kline);
        routes.add("GET", Urls.API_QUOTE_DEPTH_URL, false, KlineRoutes::depth);
        routes.add("GET", Urls.API_TOKEN_BRIEF_URL, false, KlineRoutes::tokenBrief);
        Routes.TOPICS.put("kline", (ex, params) -> bars(ex, params.get("symbol"), params.get("interval"), "2", ""));
        Routes.TOPICS.put("depth", (ex, params) -> books(ex, params.get("symbol")));
    }

    private static synchronized JsonObject seed() {
        if (seed == null) {
            try (Reader r = new InputStreamReader(KlineRoutes.class.getResourceAsStream("kline-seed.json"), StandardCharsets.UTF_8)) {
                seed = JsonParser.parseReader(r).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("kline-seed.json", e);
            }
        }
        return seed;
    }

    private static JsonObject data(JsonArray array) {
        JsonObject o = new JsonObject();
        o.add("data", array);
        return o;
    }

    /** symbol "exchangeId.symbolId", interval "15m"/"1h"/"1d"/"1w"/"1M", limit 1..1000 (500), to epoch ms (now when 0 or absent). */
    static Object kline(Req req) {
        return data(bars(req.ex, req.need("symbol"), req.need("interval"), req.get("limit"), req.get("to")));
    }

    static Object depth(Req req) {
        return data(books(req.ex, req.need("symbol")));
    }

    /** token_id: the profile of kline-seed.json's tokenBriefs. */
    static Object tokenBrief(Req req) {
        String id = req.need("token_id");
        JsonObject briefs = seed().getAsJsonObject("tokenBriefs");
        if (!briefs.has(id)) throw new Refused(Refused.BAD_PARAM, "Unknown token " + id);
        return briefs.getAsJsonObject(id).deepCopy();
    }

    private static JsonObject symbol(Exchange ex, String entry) {
        String[] parts = entry == null ? new String[0] : entry.trim().split("\\.", 2);
        JsonObject s = parts.length == 2 && ex.exchangeId.equals(parts[0]) ? ex.symbol(parts[1]) : null;
        if (s == null) throw new Refused(Refused.UNKNOWN_SYMBOL, "Unknown symbol " + entry);
        return s;
    }

    private static long number(String value, long fallback, String name) {
        try {
            return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new Refused(Refused.BAD_PARAM, name + " must be a number");
        }
    }

    /**
     * Up to limit bars of the interval, oldest first, the newest opening at or before to; the
     * first bar opens historyDays before the server started.
     */
    static JsonArray bars(Exchange ex, String symbolEntry, String interval, String limitText, String toText) {
        JsonObject s = symbol(ex, symbolEntry);
        Matcher m = INTERVAL.matcher(interval == null ? "" : interval);
        if (!m.matches() || Long.parseLong(m.group(1)) == 0) throw new Refused(Refused.BAD_PARAM, "Bad interval " + interval);
        long unit = "m".equals(m.group(2)) ? 60_000L : "h".equals(m.group(2)) ? 3_600_000L : 86_400_000L;
        long step = Long.parseLong(m.group(1)) * unit * ("w".equals(m.group(2)) ? 7 : "M".equals(m.group(2)) ? 30 : 1);
        long limit = number(limitText, 500, "limit");
        if (limit < 1 || limit > 1000) throw new Refused(Refused.BAD_PARAM, "limit must be 1 to 1000");
        long now = System.currentTimeMillis();
        long to = number(toText, 0, "to");
        if (to <= 0 || to > now) to = now;
        long first = Math.floorDiv(ex.startMillis - seed().get("historyDays").getAsLong() * 86_400_000L, step) * step;
        long last = Math.floorDiv(to, step) * step;
        String id = Exchange.str(s, "symbolId");
        int scale = Exchange.scale(Exchange.str(s, "minPricePrecision")), qty = Exchange.scale(Exchange.str(s, "basePrecision"));
        JsonArray out = new JsonArray();
        for (long t = Math.max(first, last - (limit - 1) * step); t <= last; t += step) {
            long end = Math.min(t + step, now);
            double o = ex.price(id, t), c = ex.price(id, end), h = Math.max(o, c), l = Math.min(o, c);
            for (int k = 1; k < 8; k++) {
                double p = ex.price(id, t + (end - t) * k / 8);
                h = Math.max(h, p);
                l = Math.min(l, p);
            }
            double volume = (end - t) / 60_000.0 * (2 + Math.sin(t / 3.7e6)) * 1000 / o;
            JsonObject bar = new JsonObject();
            bar.addProperty("t", t);
            bar.addProperty("s", id);
            bar.addProperty("o", Exchange.fmt(o, scale));
            bar.addProperty("h", Exchange.fmt(h, scale));
            bar.addProperty("l", Exchange.fmt(l, scale));
            bar.addProperty("c", Exchange.fmt(c, scale));
            bar.addProperty("v", Exchange.fmt(volume, qty));
            out.add(bar);
        }
        return out;
    }

    /** The book now: LEVELS bids below and asks above the current price, best first, [price, quantity]. */
    static JsonArray books(Exchange ex, String symbolEntry) {
        JsonObject s = symbol(ex, symbolEntry);
        String id = Exchange.str(s, "symbolId");
        int scale = Exchange.scale(Exchange.str(s, "minPricePrecision")), qty = Exchange.scale(Exchange.str(s, "basePrecision"));
        long now = System.currentTimeMillis();
        double price = ex.price(id, now), tick = Math.max(Math.pow(10, -scale), price * 0.0005);
        JsonObject book = new JsonObject();
        book.addProperty("t", now);
        book.addProperty("s", id);
        JsonArray bids = new JsonArray(), asks = new JsonArray();
        for (int i = 0; i < LEVELS; i++) {
            double amount = (1500 + 300 * i) * (1.2 + Math.sin(i * 1.3 + now / 7000.0)) / price;
            bids.add(level(price - (i + 1) * tick, amount, scale, qty));
            asks.add(level(price + (i + 1) * tick, amount * 1.1, scale, qty));
        }
        book.add("b", bids);
        book.add("a", asks);
        JsonArray out = new JsonArray();
        out.add(book);
        return out;
    }

    private static JsonArray level(double price, double amount, int scale, int qty) {
        JsonArray level = new JsonArray();
        level.add(Exchange.fmt(price, scale));
        level.add(Exchange.fmt(Math.max(amount, Math.pow(10, -qty)), qty));
        return level;
    }
}
