/*
 * Stand-in of the exchange's server: futures positions, close orders and margin, the futures
 * account's assets, the margin H5 pages and the home pop-up ads (their config entry, images and
 * pages). State per signed-in user, seeded from trade-seed.json.
 */
package io.bhex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import io.bhex.sdk.Urls;
import io.bhex.stub.server.StandInServer.Refused;
import io.bhex.stub.server.StandInServer.Req;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class TradeRoutes {
    static final String NO_POSITION = "40010";
    static final String NOT_ENOUGH = "40011";

    interface Adder {
        void add(String method, String url, boolean login, Routes.Handler handler);
    }

    private static final JsonObject SEED = load();
    private static Exchange owner;
    private static final Map<String, Account> accounts = new HashMap<>();
    private static long nextOrderId = 1;

    /** One user's futures account: margin token balances, positions and orders. */
    private static final class Account {
        final Map<String, BigDecimal> assets = new HashMap<>();
        final List<JsonObject> positions = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();
    }

    static void register(Adder routes) {
        routes.add("GET", Urls.API_FUTURES_POSITIONS_URL, true, TradeRoutes::positions);
        routes.add("POST", Urls.API_FUTURES_ORDER_CREATE_URL, true, TradeRoutes::orderCreate);
        routes.add("GET", Urls.API_FUTURES_CREATE_ORDER_CONFIG_URL, false, TradeRoutes::orderConfig);
        routes.add("POST", Urls.API_FUTURES_MODIFY_MARGIN_URL, true, TradeRoutes::modifyMargin);
        routes.add("GET", Urls.API_FUTURES_ASSET_URL, true, TradeRoutes::asset);
        for (String path : SEED.getAsJsonObject("pages").keySet()) routes.add("GET", path, false, TradeRoutes::page);
        for (JsonElement b : SEED.getAsJsonArray("popBanners")) {
            routes.add("GET", Exchange.str(b.getAsJsonObject(), "imgUrl"), false, TradeRoutes::adImage);
        }
    }

    private static JsonObject load() {
        try (Reader r = new InputStreamReader(TradeRoutes.class.getResourceAsStream("trade-seed.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("trade-seed.json", e);
        }
    }

    /** The user's account; all state starts again from the seed when the server was restarted. */
    private static Account account(Req req) {
        if (owner != req.ex) {
            owner = req.ex;
            accounts.clear();
        }
        return accounts.computeIfAbsent(req.userId, id -> {
            Account a = new Account();
            JsonObject seed = SEED.getAsJsonObject("accounts").getAsJsonObject(id);
            if (seed != null) {
                for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("assets").entrySet()) {
                    a.assets.put(e.getKey(), new BigDecimal(e.getValue().getAsString()));
                }
                for (JsonElement p : seed.getAsJsonArray("positions")) {
                    JsonObject pos = p.getAsJsonObject().deepCopy();
                    pos.addProperty("frozen", "0");
                    a.positions.add(pos);
                }
            }
            return a;
        });
    }

    private static BigDecimal dec(JsonObject o, String field) {
        return new BigDecimal(Exchange.str(o, field));
    }

    private static BigDecimal positive(Req req, String name) {
        try {
            BigDecimal v = new BigDecimal(req.need(name));
            if (v.signum() > 0) return v;
        } catch (NumberFormatException ignored) {
        }
        throw new Refused(Refused.BAD_PARAM, name + " must be a positive number");
    }

    private static JsonObject futuresSymbol(Req req, String symbolId) {
        for (JsonElement s : req.ex.symbols("futuresSymbols")) {
            if (symbolId.equals(Exchange.str(s.getAsJsonObject(), "symbolId"))) return s.getAsJsonObject();
        }
        throw new Refused(Refused.UNKNOWN_SYMBOL, "Unknown futures symbol " + symbolId);
    }

    private static JsonObject position(Account a, String symbolId, String isLong) {
        for (JsonObject p : a.positions) {
            if (symbolId.equals(Exchange.str(p, "symbolId")) && isLong.equals(Exchange.str(p, "isLong"))) return p;
        }
        throw new Refused(NO_POSITION, "No such position");
    }

    /** Margin above what the position's size needs at its leverage: what may be taken out. */
    private static BigDecimal removable(JsonObject pos, JsonObject symbol) {
        BigDecimal value = dec(pos, "avgPrice").multiply(dec(pos, "total")).multiply(dec(symbol.getAsJsonObject("baseTokenFutures"), "contractMultiplier"));
        BigDecimal need = value.divide(dec(pos, "leverage"), 8, RoundingMode.UP);
        int scale = Exchange.scale(Exchange.str(symbol.getAsJsonObject("baseTokenFutures"), "marginPrecision"));
        return dec(pos, "margin").subtract(need).max(BigDecimal.ZERO).setScale(scale, RoundingMode.DOWN);
    }

    /** The user's positions as FuturesPositionOrder. */
    static synchronized Object positions(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject p : account(req).positions) {
            JsonObject symbol = futuresSymbol(req, Exchange.str(p, "symbolId"));
            JsonObject o = p.deepCopy();
            o.remove("frozen");
            o.addProperty("exchangeId", req.ex.exchangeId);
            o.addProperty("symbolName", Exchange.str(symbol, "symbolId"));
            o.addProperty("unit", Exchange.str(symbol, "quoteTokenId"));
            o.addProperty("available", dec(p, "total").subtract(dec(p, "frozen")).toPlainString());
            o.addProperty("minMargin", removable(p, symbol).toPlainString());
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("array", out);
        return o;
    }

    /**
     * A close order (BUY_CLOSE / SELL_CLOSE) of up to the position's available contracts. Orders of
     * price type INPUT fill at the market price when their price reaches it and otherwise rest,
     * holding their contracts; the other price types fill at the market price. A fill takes the
     * contracts and their share of the margin off the position and pays margin and profit back.
     */
    static synchronized Object orderCreate(Req req) {
        Account a = account(req);
        String side = req.need("side"), symbolId = req.need("symbol_id"), priceType = req.need("price_type");
        if (!side.equals("BUY_CLOSE") && !side.equals("SELL_CLOSE")) throw new Refused(Refused.BAD_PARAM, "Only closing orders are taken");
        JsonObject symbol = futuresSymbol(req, symbolId);
        boolean isLong = side.equals("SELL_CLOSE");
        JsonObject pos = position(a, symbolId, isLong ? "1" : "0");
        BigDecimal qty = positive(req, "quantity");
        if (qty.compareTo(dec(pos, "total").subtract(dec(pos, "frozen"))) > 0) throw new Refused(NOT_ENOUGH, "More than the position can close");
        if (qty.compareTo(dec(symbol, "minTradeQuantity")) < 0) throw new Refused(Refused.BAD_PARAM, "Below the minimum quantity");
        BigDecimal market = BigDecimal.valueOf(req.ex.price(symbolId, System.currentTimeMillis()))
                .setScale(Exchange.scale(Exchange.str(symbol, "minPricePrecision")), RoundingMode.HALF_UP);
        BigDecimal price = priceType.equals("INPUT") ? positive(req, "price") : market;
        // Every order that is not of price type INPUT fills in full at once at the computed market
        // price. This stub has no order book and no partial fills, unlike an exchange's matching
        // engine.
        boolean fills = !priceType.equals("INPUT") || (isLong ? price.compareTo(market) <= 0 : price.compareTo(market) >= 0);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", String.valueOf(nextOrderId++));
        order.addProperty("clientOrderId", req.get("client_order_id"));
        order.addProperty("symbolId", symbolId);
        order.addProperty("side", side);
        order.addProperty("priceType", priceType);
        order.addProperty("price", price.toPlainString());
        order.addProperty("quantity", qty.toPlainString());
        order.addProperty("status", fills ? "FILLED" : "NEW");
        a.orders.add(order);
        // A resting order keeps status NEW and holds its contracts as frozen for good. No code
        // here, and none that can reach the private accounts, ever fills or cancels it later. An
        // exchange would fill a resting limit order once the market reaches its price.
        if (!fills) {
            pos.addProperty("frozen", dec(pos, "frozen").add(qty).toPlainString());
            return order;
        }
        BigDecimal total = dec(pos, "total"), margin = dec(pos, "margin");
        BigDecimal released = margin.multiply(qty).divide(total, 8, RoundingMode.DOWN);
        BigDecimal profit = market.subtract(dec(pos, "avgPrice")).multiply(qty)
                .multiply(dec(symbol.getAsJsonObject("baseTokenFutures"), "contractMultiplier"));
        if (!isLong) profit = profit.negate();
        String unit = Exchange.str(symbol, "quoteTokenId");
        a.assets.merge(unit, released.add(profit), BigDecimal::add);
        pos.addProperty("total", total.subtract(qty).toPlainString());
        pos.addProperty("margin", margin.subtract(released).toPlainString());
        if (dec(pos, "total").signum() == 0) a.positions.remove(pos);
        return order;
    }

    /** FuturesCreateOrderConfigResponse: the risk limits of each of symbol_ids. */
    static Object orderConfig(Req req) {
        JsonArray out = new JsonArray();
        for (String id : req.need("symbol_ids").split(",")) {
            futuresSymbol(req, id.trim());
            JsonObject config = new JsonObject();
            config.addProperty("symbolId", id.trim());
            config.add("riskLimit", SEED.getAsJsonObject("riskLimits").getAsJsonArray(id.trim()).deepCopy());
            out.add(config);
        }
        JsonObject o = new JsonObject();
        o.add("array", out);
        return o;
    }

    /** type INC moves amount from the margin token's balance into the position; DEC takes out up to its removable margin. */
    static synchronized Object modifyMargin(Req req) {
        Account a = account(req);
        String symbolId = req.need("symbol_id"), type = req.need("type");
        JsonObject symbol = futuresSymbol(req, symbolId);
        JsonObject pos = position(a, symbolId, req.need("is_long"));
        BigDecimal amount = positive(req, "amount");
        String unit = Exchange.str(symbol, "quoteTokenId");
        BigDecimal balance = a.assets.getOrDefault(unit, BigDecimal.ZERO);
        if (type.equals("INC")) {
            if (amount.compareTo(balance) > 0) throw new Refused(NOT_ENOUGH, "Not enough " + unit + " available");
        } else if (type.equals("DEC")) {
            if (amount.compareTo(removable(pos, symbol)) > 0) throw new Refused(NOT_ENOUGH, "More margin than may be taken out");
            amount = amount.negate();
        } else {
            throw new Refused(Refused.BAD_PARAM, "type must be INC or DEC");
        }
        a.assets.put(unit, balance.subtract(amount));
        pos.addProperty("margin", dec(pos, "margin").add(amount).toPlainString());
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    /** FuturesAssetListResponse of token_id, or of every margin token. */
    static synchronized Object asset(Req req) {
        String tokenId = req.get("token_id");
        JsonArray out = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : account(req).assets.entrySet()) {
            if (!tokenId.isEmpty() && !tokenId.equals(e.getKey())) continue;
            JsonObject t = new JsonObject();
            t.addProperty("tokenId", e.getKey());
            t.addProperty("availableMargin", e.getValue().toPlainString());
            out.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("array", out);
        return o;
    }

    /** The config's popBanners: the seed's banners with their addresses on the host the client called. */
    static JsonArray popBanners(Req req) {
        String base = "http://" + req.raw.getHeader("Host");
        JsonArray out = new JsonArray();
        for (JsonElement e : SEED.getAsJsonArray("popBanners")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("title", Exchange.str(b, "title"));
            o.addProperty("imgUrl", base + Exchange.str(b, "imgUrl"));
            o.addProperty("jumpUrl", base + Exchange.str(b, "jumpUrl"));
            out.add(o);
        }
        return out;
    }

    /** An H5 page of the seed's pages: its title and text. */
    static Object page(Req req) {
        JsonArray page = SEED.getAsJsonObject("pages").getAsJsonArray(req.raw.getRequestUrl().encodedPath());
        String title = page.get(0).getAsString();
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
                        + page.get(1).getAsString() + "</p></body></html>");
    }

    /** A banner's image: a PNG in the banner's colour. */
    static Object adImage(Req req) throws Exception {
        String path = req.raw.getRequestUrl().encodedPath();
        Color color = Color.GRAY;
        for (JsonElement b : SEED.getAsJsonArray("popBanners")) {
            if (path.equals(Exchange.str(b.getAsJsonObject(), "imgUrl"))) color = Color.decode(Exchange.str(b.getAsJsonObject(), "color"));
        }
        BufferedImage image = new BufferedImage(280, 360, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 280, 360);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }
}
