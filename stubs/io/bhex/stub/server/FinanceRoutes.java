/*
 * Stand-in of the exchange's server: staking products sold in lots (purchases settle a moment
 * later, lot by lot, in the order they came), flexible finance products (purchase, redemption
 * that pays back a moment later, records) and the users' token balances they pay from. State is
 * seeded from finance-seed.json and the users' "balances" in seed.json.
 */
package io.bhex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import io.bhex.sdk.Urls;
import io.bhex.stub.server.StandInServer.Refused;
import io.bhex.stub.server.StandInServer.Req;

final class FinanceRoutes {
    static final String PURCHASE_FAILED = "53800";
    static final String PURCHASE_IN_PROGRESS = "53801";
    static final String NOT_ON_SALE = "53802";
    static final String BALANCE_SHORT = "53803";
    static final String LOTS_SHORT = "53804";
    static final String BAD_AMOUNT = "53805";
    static final String OVER_LIMIT = "53806";
    static final long SETTLE_MS = 1000;
    static final long REDEEM_MS = 5000;
    private static final long DAY = 24L * 3600 * 1000;
    private static final Map<Exchange, State> STATES = new WeakHashMap<>();

    interface Adder {
        void add(String method, String url, boolean login, Routes.Handler handler);
    }

    static void register(Adder table) {
        table.add("GET", Urls.API_ASSET_TOKEN_URL, true, FinanceRoutes::asset);
        table.add("GET", Urls.API_STAKING_PRODUCT_DETAIL_URL, false, FinanceRoutes::stakingProduct);
        table.add("GET", Urls.API_STAKING_ORDER_LIST_URL, true, FinanceRoutes::stakingOrders);
        table.add("POST", Urls.API_STAKING_PURCHASE_URL, true, FinanceRoutes::stakingPurchase);
        table.add("GET", Urls.API_STAKING_PURCHASE_RESULT_URL, true, FinanceRoutes::stakingResult);
        table.add("GET", Urls.API_STAKING_REPAYMENT_SCHEDULE_URL, true, FinanceRoutes::repaymentSchedule);
        table.add("GET", Urls.API_FINANCE_ASSET_DETAIL_URL, true, FinanceRoutes::financeAsset);
        table.add("POST", Urls.API_FINANCE_PURCHASE_URL, true, FinanceRoutes::financePurchase);
        table.add("POST", Urls.API_FINANCE_REDEEM_URL, true, FinanceRoutes::financeRedeem);
        table.add("GET", Urls.API_FINANCE_RECORD_DETAIL_URL, true, FinanceRoutes::financeRecord);
        table.add("GET", Urls.H5_URL_FINANCE_SERVICE, false, FinanceRoutes::servicePage);
    }

    /** The state of one server run; every handler works on it under its lock. */
    static final class State {
        final Exchange ex;
        final long start = System.currentTimeMillis();
        final Map<String, JsonObject> staking = new LinkedHashMap<>();
        final Map<String, JsonObject> finance = new LinkedHashMap<>();
        final List<JsonObject> orders = new ArrayList<>();
        final Map<String, JsonObject> transfers = new LinkedHashMap<>();
        final Map<String, JsonObject> records = new LinkedHashMap<>();
        final Map<String, Map<String, BigDecimal>> balances = new HashMap<>();
        final Map<String, BigDecimal> holdings = new HashMap<>();
        long lastId = 1000000;

        State(Exchange ex, JsonObject seed) {
            this.ex = ex;
            for (JsonElement e : seed.getAsJsonArray("stakingProducts")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                long subStart = at(p, "subscribeStart"), interest = at(p, "interestStart");
                p.addProperty("subscribeStartDate", String.valueOf(subStart));
                p.addProperty("subscribeEndDate", String.valueOf(at(p, "subscribeEnd")));
                p.addProperty("interestStartDate", String.valueOf(interest));
                p.addProperty("productEndDate", String.valueOf(interest + p.get("timeLimit").getAsLong() * DAY));
                staking.put(str(p, "productId"), p);
            }
            for (JsonElement e : seed.getAsJsonArray("stakingOrders")) {
                JsonObject o = e.getAsJsonObject();
                JsonObject p = staking.get(str(o, "productId"));
                long time = Long.parseLong(str(p, "subscribeStartDate"));
                for (JsonElement lots : o.getAsJsonArray("lots")) {
                    time += 3600 * 1000;
                    addOrder(str(o, "userId"), p, lots.getAsString(), time);
                }
            }
            for (JsonElement e : seed.getAsJsonArray("financeProducts")) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                f.addProperty("soldDay", LocalDate.now().toEpochDay());
                finance.put(str(f, "id"), f);
            }
            for (JsonElement e : seed.getAsJsonArray("financeRecords")) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                long time = start - r.get("daysAgo").getAsLong() * DAY;
                String at = String.valueOf(time);
                r.addProperty("token", str(finance.get(str(r, "productId")), "token"));
                r.addProperty("createdAt", at);
                r.addProperty("updatedAt", at);
                r.addProperty("statisticsTime", at);
                records.put(str(r, "recordId"), r);
                int type = r.get("type").getAsInt();
                if (type != 2) hold(str(r, "userId"), str(r, "productId"), dec(r, "amount").multiply(BigDecimal.valueOf(type == 0 ? 1 : -1)));
            }
        }

        long at(JsonObject p, String field) {
            return start + p.get(field).getAsLong() * 1000;
        }

        String nextId() {
            return String.valueOf(++lastId);
        }

        JsonObject addOrder(String userId, JsonObject p, String lots, long time) {
            JsonObject o = new JsonObject();
            o.addProperty("orderId", nextId());
            o.addProperty("userId", userId);
            o.addProperty("productId", str(p, "productId"));
            o.addProperty("productName", str(p, "productName"));
            o.addProperty("tokenName", str(p, "tokenName"));
            o.addProperty("lots", lots);
            o.addProperty("payAmount", new BigDecimal(lots).multiply(dec(p, "perLotAmount")).toPlainString());
            o.addProperty("createdAt", String.valueOf(time));
            orders.add(o);
            return o;
        }

        /** The user's free balances, from seed.json's "balances" the first time. */
        Map<String, BigDecimal> balances(String userId) {
            return balances.computeIfAbsent(userId, id -> {
                Map<String, BigDecimal> b = new HashMap<>();
                JsonObject seeded = ex.user(id).getAsJsonObject("balances");
                if (seeded != null) for (String token : seeded.keySet()) b.put(token, dec(seeded, token));
                return b;
            });
        }

        void credit(String userId, String token, BigDecimal amount) {
            balances(userId).merge(token, amount, BigDecimal::add);
        }

        BigDecimal held(String userId, String productId) {
            return holdings.getOrDefault(userId + "|" + productId, BigDecimal.ZERO);
        }

        void hold(String userId, String productId, BigDecimal change) {
            holdings.merge(userId + "|" + productId, change, BigDecimal::add);
        }

        /** Settles due staking purchases in the order they came, and pays back due redemptions. */
        void settle(long now) {
            for (JsonObject t : transfers.values()) {
                if (!"pending".equals(str(t, "state")) || t.get("readyAt").getAsLong() > now) continue;
                JsonObject p = staking.get(str(t, "productId"));
                BigDecimal lots = dec(t, "lots"), sold = dec(p, "soldLots");
                if (sold.add(lots).compareTo(dec(p, "upLimitLots")) <= 0 && t.get("readyAt").getAsLong() < Long.parseLong(str(p, "subscribeEndDate"))) {
                    p.addProperty("soldLots", sold.add(lots).toPlainString());
                    t.addProperty("orderId", str(addOrder(str(t, "userId"), p, lots.toPlainString(), t.get("readyAt").getAsLong()), "orderId"));
                    t.addProperty("state", "done");
                } else {
                    credit(str(t, "userId"), str(p, "tokenId"), dec(t, "amount"));
                    t.addProperty("state", "failed");
                }
            }
            for (JsonObject r : records.values()) {
                if (r.get("type").getAsInt() == 1 && r.get("status").getAsInt() == 0 && Long.parseLong(str(r, "updatedAt")) + REDEEM_MS <= now) {
                    r.addProperty("status", 1);
                    r.addProperty("updatedAt", String.valueOf(Long.parseLong(str(r, "updatedAt")) + REDEEM_MS));
                    credit(str(r, "userId"), str(r, "token"), dec(r, "amount"));
                }
            }
        }
    }

    static State state(Exchange ex) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(ex, e -> {
                try (Reader r = new InputStreamReader(FinanceRoutes.class.getResourceAsStream("finance-seed.json"), StandardCharsets.UTF_8)) {
                    return new State(e, JsonParser.parseReader(r).getAsJsonObject());
                } catch (Exception failure) {
                    throw new IllegalStateException("finance-seed.json: " + failure, failure);
                }
            });
        }
    }

    // ---- balances

    /** AssetDataResponse: the free balance of token_id. */
    static Object asset(Req req) {
        String token = req.need("token_id");
        if (req.ex.token(token) == null) throw new Refused(Refused.BAD_PARAM, "Unknown token " + token);
        State s = state(req.ex);
        synchronized (s) {
            s.settle(System.currentTimeMillis());
            JsonObject a = new JsonObject();
            a.addProperty("tokenId", token);
            a.addProperty("free", s.balances(req.userId).getOrDefault(token, BigDecimal.ZERO).toPlainString());
            JsonArray array = new JsonArray();
            array.add(a);
            JsonObject o = new JsonObject();
            o.add("array", array);
            return o;
        }
    }

    // ---- staking

    /**
     * 0 not started, 1 on sale, 2 subscription ended, 3 sold out (until interest starts),
     * 4 earning interest, 5 ended.
     */
    static int status(JsonObject p, long now) {
        if (now < Long.parseLong(str(p, "subscribeStartDate"))) return 0;
        long interest = Long.parseLong(str(p, "interestStartDate"));
        if (now < interest && dec(p, "soldLots").compareTo(dec(p, "upLimitLots")) >= 0) return 3;
        if (now < Long.parseLong(str(p, "subscribeEndDate"))) return 1;
        if (now < interest) return 2;
        return now < Long.parseLong(str(p, "productEndDate")) ? 4 : 5;
    }

    private static JsonObject stakingProduct(State s, String productId) {
        JsonObject p = s.staking.get(productId);
        if (p == null) throw new Refused(Refused.BAD_PARAM, "Unknown product " + productId);
        return p;
    }

    /** ProductsBean. */
    static Object stakingProduct(Req req) {
        State s = state(req.ex);
        synchronized (s) {
            long now = System.currentTimeMillis();
            s.settle(now);
            JsonObject out = stakingProduct(s, req.need("product_id")).deepCopy();
            out.addProperty("status", status(out, now));
            return out;
        }
    }

    /** type, product_id, amount (a whole number of lots): pays now, settles SETTLE_MS later. */
    static Object stakingPurchase(Req req) {
        State s = state(req.ex);
        synchronized (s) {
            long now = System.currentTimeMillis();
            s.settle(now);
            JsonObject p = stakingProduct(s, req.need("product_id"));
            if (!str(p, "type").equals(req.need("type"))) throw new Refused(Refused.BAD_PARAM, "Wrong product type");
            if (status(p, now) != 1) throw new Refused(NOT_ON_SALE, "The product is not on sale");
            BigDecimal amount = amount(req), lots;
            try {
                lots = amount.divide(dec(p, "perLotAmount")).stripTrailingZeros();
            } catch (ArithmeticException e) {
                lots = BigDecimal.ZERO;
            }
            if (lots.signum() <= 0 || lots.scale() > 0) throw new Refused(BAD_AMOUNT, "The amount must be whole lots of " + str(p, "perLotAmount"));
            if (dec(p, "soldLots").add(lots).compareTo(dec(p, "upLimitLots")) > 0) throw new Refused(LOTS_SHORT, "Not enough lots left");
            pay(s, req.userId, str(p, "tokenId"), amount);
            JsonObject t = new JsonObject();
            String transferId = s.nextId();
            t.addProperty("transferId", transferId);
            t.addProperty("userId", req.userId);
            t.addProperty("productId", str(p, "productId"));
            t.addProperty("lots", lots.toPlainString());
            t.addProperty("amount", amount.toPlainString());
            t.addProperty("readyAt", now + SETTLE_MS);
            t.addProperty("state", "pending");
            s.transfers.put(transferId, t);
            JsonObject out = new JsonObject();
            out.addProperty("transferId", transferId);
            return out;
        }
    }

    /** StakingPurchaseResultResponse: code "200" and the order, or 53801 while settling, 53800 failed. */
    static Object stakingResult(Req req) {
        State s = state(req.ex);
        synchronized (s) {
            s.settle(System.currentTimeMillis());
            JsonObject t = s.transfers.get(req.need("transfer_id"));
            if (t == null || !req.userId.equals(str(t, "userId")) || !str(t, "productId").equals(req.need("product_id"))) {
                throw new Refused(Refused.BAD_PARAM, "Unknown purchase");
            }
            if ("pending".equals(str(t, "state"))) throw new Refused(PURCHASE_IN_PROGRESS, "The purchase is being settled");
            if ("failed".equals(str(t, "state"))) throw new Refused(PURCHASE_FAILED, "Not enough lots were left; the payment was returned");
            JsonObject out = order(s, req.userId, str(t, "orderId")).deepCopy();
            out.remove("userId");
            out.addProperty("code", "200");
            return out;
        }
    }

    private static JsonObject order(State s, String userId, String orderId) {
        for (JsonObject o : s.orders) {
            if (str(o, "orderId").equals(orderId) && str(o, "userId").equals(userId)) return o;
        }
        throw new Refused(Refused.BAD_PARAM, "Unknown order " + orderId);
    }

    /** StakingOrderListResponse: the user's orders, newest first, after order_id, limit a page. */
    static Object stakingOrders(Req req) {
        String from = req.get("order_id");
        int limit = req.get("limit").isEmpty() ? 20 : Integer.parseInt(req.get("limit"));
        State s = state(req.ex);
        synchronized (s) {
            s.settle(System.currentTimeMillis());
            JsonArray array = new JsonArray();
            for (int i = s.orders.size() - 1; i >= 0 && array.size() < limit; i--) {
                JsonObject o = s.orders.get(i);
                if (!str(o, "userId").equals(req.userId)) continue;
                if (!from.isEmpty() && Long.parseLong(str(o, "orderId")) >= Long.parseLong(from)) continue;
                JsonObject row = o.deepCopy();
                row.remove("userId");
                array.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("array", array);
            return out;
        }
    }

    /** RepaymentScheduleResponse: interest every 30 days from the interest start, principal with the last. */
    static Object repaymentSchedule(Req req) {
        State s = state(req.ex);
        synchronized (s) {
            long now = System.currentTimeMillis();
            s.settle(now);
            JsonObject o = order(s, req.userId, req.need("order_id"));
            if (!str(o, "productId").equals(req.need("product_id"))) throw new Refused(Refused.BAD_PARAM, "Wrong product");
            JsonObject p = stakingProduct(s, str(o, "productId"));
            long interestStart = Long.parseLong(str(p, "interestStartDate"));
            int days = p.get("timeLimit").getAsInt();
            BigDecimal pay = dec(o, "payAmount"), yearly = pay.multiply(dec(p, "referenceApr")).divide(BigDecimal.valueOf(100));
            JsonArray schedules = new JsonArray();
            for (int period = 1, from = 0; from < days; period++) {
                int to = Math.min(from + 30, days);
                long date = interestStart + to * DAY;
                JsonObject row = new JsonObject();
                row.addProperty("period", period);
                row.addProperty("rebateDate", String.valueOf(date));
                row.addProperty("interest", yearly.multiply(BigDecimal.valueOf(to - from)).divide(BigDecimal.valueOf(365), 8, RoundingMode.DOWN).toPlainString());
                row.addProperty("principal", to == days ? pay.toPlainString() : "0");
                row.addProperty("tokenName", str(p, "tokenName"));
                row.addProperty("status", now >= date ? 1 : 0);
                schedules.add(row);
                from = to;
            }
            JsonObject out = new JsonObject();
            out.add("schedules", schedules);
            return out;
        }
    }

    // ---- finance

    private static JsonObject financeProduct(State s, String id) {
        JsonObject f = s.finance.get(id);
        if (f == null) throw new Refused(Refused.BAD_PARAM, "Unknown product " + id);
        long today = LocalDate.now().toEpochDay();
        if (f.get("soldDay").getAsLong() != today) {
            f.addProperty("soldDay", today);
            f.addProperty("dailySold", "0");
        }
        return f;
    }

    private static BigDecimal userLastLimit(State s, JsonObject f, String userId) {
        return dec(f, "userLimit").subtract(s.held(userId, str(f, "id"))).max(BigDecimal.ZERO);
    }

    /** FinanceAssetDetailResponse. */
    static Object financeAsset(Req req) {
        State s = state(req.ex);
        synchronized (s) {
            s.settle(System.currentTimeMillis());
            JsonObject f = financeProduct(s, req.need("product_id"));
            JsonObject product = new JsonObject();
            for (String field : new String[]{"id", "token", "tradeScale", "tradeMinAmount", "userLimit", "redeemMinAmount", "sevenYearRate"}) {
                product.addProperty(field, str(f, field));
            }
            product.addProperty("dailyLastLimit", dec(f, "dailyLimit").subtract(dec(f, "dailySold")).max(BigDecimal.ZERO).toPlainString());
            JsonObject wallet = new JsonObject();
            wallet.addProperty("available", s.held(req.userId, str(f, "id")).toPlainString());
            JsonObject out = new JsonObject();
            out.add("product", product);
            out.add("wallet", wallet);
            out.addProperty("userLastLimit", userLastLimit(s, f, req.userId).toPlainString());
            return out;
        }
    }

    /** product_id, amount: bought at once; answers the record's id. */
    static Object financePurchase(Req req) {
        State s = state(req.ex);
        synchronized (s) {
            s.settle(System.currentTimeMillis());
            JsonObject f = financeProduct(s, req.need("product_id"));
            BigDecimal amount = checked(req, f, "tradeMinAmount");
            if (amount.compareTo(userLastLimit(s, f, req.userId)) > 0) throw new Refused(OVER_LIMIT, "Over your limit of " + str(f, "userLimit"));
            if (dec(f, "dailySold").add(amount).compareTo(dec(f, "dailyLimit")) > 0) throw new Refused(OVER_LIMIT, "Over today's quota");
            pay(s, req.userId, str(f, "token"), amount);
            f.addProperty("dailySold", dec(f, "dailySold").add(amount).toPlainString());
            s.hold(req.userId, str(f, "id"), amount);
            return record(s, req.userId, f, 0, 1, amount);
        }
    }

    /** product_id, amount: taken from the holding now, paid back REDEEM_MS later. */
    static Object financeRedeem(Req req) {
        State s = state(req.ex);
        synchronized (s) {
            s.settle(System.currentTimeMillis());
            JsonObject f = financeProduct(s, req.need("product_id"));
            BigDecimal amount = checked(req, f, "redeemMinAmount");
            if (amount.compareTo(s.held(req.userId, str(f, "id"))) > 0) throw new Refused(BALANCE_SHORT, "More than you hold");
            s.hold(req.userId, str(f, "id"), amount.negate());
            return record(s, req.userId, f, 1, 0, amount);
        }
    }

    private static BigDecimal checked(Req req, JsonObject f, String minField) {
        BigDecimal amount = amount(req);
        if (amount.compareTo(dec(f, minField)) < 0) throw new Refused(BAD_AMOUNT, "The amount must be at least " + str(f, minField));
        if (amount.remainder(dec(f, "tradeScale")).signum() != 0) throw new Refused(BAD_AMOUNT, "The amount must be a multiple of " + str(f, "tradeScale"));
        return amount;
    }

    private static JsonObject record(State s, String userId, JsonObject f, int type, int status, BigDecimal amount) {
        JsonObject r = new JsonObject();
        String id = s.nextId(), now = String.valueOf(System.currentTimeMillis());
        r.addProperty("recordId", id);
        r.addProperty("userId", userId);
        r.addProperty("productId", str(f, "id"));
        r.addProperty("type", type);
        r.addProperty("status", status);
        r.addProperty("token", str(f, "token"));
        r.addProperty("amount", amount.toPlainString());
        r.addProperty("createdAt", now);
        r.addProperty("updatedAt", now);
        r.addProperty("statisticsTime", now);
        s.records.put(id, r);
        JsonObject out = new JsonObject();
        out.addProperty("recordId", id);
        return out;
    }

    /** RecordBeanResponse, with the server's time. */
    static Object financeRecord(Req req) {
        State s = state(req.ex);
        synchronized (s) {
            long now = System.currentTimeMillis();
            s.settle(now);
            JsonObject r = s.records.get(req.need("record_id"));
            if (r == null || !req.userId.equals(str(r, "userId"))) throw new Refused(Refused.BAD_PARAM, "Unknown record");
            JsonObject out = r.deepCopy();
            out.remove("userId");
            out.addProperty("serverTime", String.valueOf(now));
            return out;
        }
    }

    /** The finance service agreement, with the terms of the products on offer. */
    static Object servicePage(Req req) {
        State s = state(req.ex);
        StringBuilder html = new StringBuilder("<html><body><h1>Finance service agreement</h1><ul>");
        synchronized (s) {
            for (JsonObject f : s.finance.values()) {
                html.append("<li>").append(str(f, "id")).append(": ").append(str(f, "token"))
                        .append(", from ").append(str(f, "tradeMinAmount")).append(" in steps of ").append(str(f, "tradeScale"))
                        .append(", up to ").append(str(f, "userLimit")).append(" per user</li>");
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    // ---- helpers

    private static BigDecimal amount(Req req) {
        try {
            BigDecimal amount = new BigDecimal(req.need("amount"));
            if (amount.signum() > 0) return amount;
        } catch (NumberFormatException ignored) {
        }
        throw new Refused(BAD_AMOUNT, "Bad amount " + req.get("amount"));
    }

    private static void pay(State s, String userId, String token, BigDecimal amount) {
        if (s.balances(userId).getOrDefault(token, BigDecimal.ZERO).compareTo(amount) < 0) {
            throw new Refused(BALANCE_SHORT, "Not enough " + token);
        }
        s.credit(userId, token, amount.negate());
    }

    private static String str(JsonObject o, String field) {
        return Exchange.str(o, field);
    }

    private static BigDecimal dec(JsonObject o, String field) {
        String v = str(o, field);
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }
}
