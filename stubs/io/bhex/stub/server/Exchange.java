/*
 * Stand-in of the exchange's server: its in-memory state (seeded from seed.json) and the market
 * model. Prices drift deterministically from the seed prices by the seconds elapsed since start.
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
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Exchange {
    static final String[] SYMBOL_KINDS = {"symbols", "optionSymbols", "futuresSymbols", "marginSymbols"};
    private static final long DAY = 24L * 3600 * 1000;

    final long startMillis = System.currentTimeMillis();
    final JsonObject seed;
    final String orgId;
    final String exchangeId;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> symbols = new LinkedHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> favorites = new ConcurrentHashMap<>();
    private final List<JsonObject> errorReports = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    Exchange(JsonObject seed) {
        this.seed = seed;
        orgId = seed.get("orgId").getAsString();
        exchangeId = seed.get("exchangeId").getAsString();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            users.put(user.get("userId").getAsString(), user);
            List<JsonObject> favs = new ArrayList<>();
            if (user.has("favorites")) for (JsonElement f : user.getAsJsonArray("favorites")) favs.add(f.getAsJsonObject());
            favorites.put(user.get("userId").getAsString(), favs);
        }
        for (String kind : SYMBOL_KINDS) {
            for (JsonElement e : seed.getAsJsonArray(kind)) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.addProperty("exchangeId", exchangeId);
                symbols.putIfAbsent(s.get("symbolId").getAsString(), s);
            }
        }
    }

    /** seed.json from the class path, else from the file in -Dstandin.seed or stubs/io/bhex/stub/server/seed.json. */
    static JsonObject loadSeed() throws IOException {
        InputStream in = Exchange.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream(new File(System.getProperty("standin.seed", "stubs/io/bhex/stub/server/seed.json")));
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ---- users and sessions

    /** The user whose email (any case) or mobile is account, or null. */
    synchronized JsonObject findUser(String account) {
        for (JsonObject u : users.values()) {
            if (account.equalsIgnoreCase(str(u, "email")) || account.equals(str(u, "mobile"))) return u;
        }
        return null;
    }

    synchronized JsonObject user(String userId) {
        return users.get(userId);
    }

    String openSession(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    String sessionUser(String token) {
        return token == null ? null : sessions.get(token);
    }

    void endSession(String token) {
        sessions.remove(token);
    }

    /** The UserInfoBean form of a user. */
    synchronized JsonObject userInfo(String userId) {
        JsonObject u = users.get(userId), out = new JsonObject();
        JsonObject sec = u.getAsJsonObject("security");
        out.addProperty("userId", userId);
        out.addProperty("email", str(u, "email"));
        out.addProperty("mobile", str(u, "mobile"));
        out.addProperty("nationalCode", str(u, "nationalCode"));
        out.addProperty("registerType", u.get("registerType").getAsInt());
        out.addProperty("bindGA", sec.get("bindGA").getAsBoolean());
        return out;
    }

    // ---- favourites

    /** The user's favourites that still exist, in the user's order. */
    synchronized JsonArray favorites(String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject f : favorites.getOrDefault(userId, new ArrayList<>())) {
            if (exchangeId.equals(str(f, "exchangeId")) && symbols.containsKey(str(f, "symbolId"))) out.add(f);
        }
        return out;
    }

    synchronized void setFavorites(String userId, List<JsonObject> list) {
        favorites.put(userId, list);
    }

    synchronized void addErrorReport(JsonObject report) {
        errorReports.add(report);
    }

    // ---- symbols, config and market

    /** The symbol of any kind, or null. */
    synchronized JsonObject symbol(String symbolId) {
        return symbols.get(symbolId);
    }

    /** Symbols of one seed list ("symbols", "optionSymbols", ...) as the app's CoinPairBean JSON. */
    synchronized JsonArray symbols(String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(kind)) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("exchangeId", exchangeId);
            out.add(s);
        }
        return out;
    }

    synchronized JsonObject token(String tokenId) {
        for (JsonElement t : seed.getAsJsonArray("tokens")) {
            if (tokenId.equals(str(t.getAsJsonObject(), "tokenId"))) return t.getAsJsonObject();
        }
        return null;
    }

    /** Distinct token ids of a symbol list: the field's values in list order. */
    synchronized List<String> tokensOf(String kind, String... fields) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(kind)) {
            for (String f : fields) {
                String id = str(e.getAsJsonObject(), f);
                if (!id.isEmpty() && !out.contains(id)) out.add(id);
            }
        }
        return out;
    }

    double price(String symbolId, long millis) {
        double base = seed.getAsJsonObject("basePrices").get(symbolId).getAsDouble();
        double s = (millis - startMillis) / 1000.0, phase = (symbolId.hashCode() & 0xff) / 40.0;
        return base * (1 + 0.03 * Math.sin(s / 900 + phase) + 0.004 * Math.sin(s / 13 + 2 * phase));
    }

    /** The 24-hour ticker of a symbol at now. */
    JsonObject ticker(JsonObject symbol, long now) {
        String id = str(symbol, "symbolId");
        double c = price(id, now), o = price(id, now - DAY), h = Math.max(c, o), l = Math.min(c, o);
        for (int i = 1; i < 288; i++) {
            double p = price(id, now - i * DAY / 288);
            h = Math.max(h, p);
            l = Math.min(l, p);
        }
        // the symbol's own seed volume, moving over time
        double base = seed.getAsJsonObject("baseVolumes").get(id).getAsDouble();
        double volume = base * (1 + 0.25 * Math.sin((now - startMillis) / 3.6e6) + (now - startMillis) / 1000.0 / 16000);
        int scale = scale(str(symbol, "minPricePrecision")), qty = scale(str(symbol, "basePrecision"));
        JsonObject t = new JsonObject();
        t.addProperty("t", now);
        t.addProperty("e", exchangeId);
        t.addProperty("s", id);
        t.addProperty("c", fmt(c, scale));
        t.addProperty("o", fmt(o, scale));
        t.addProperty("h", fmt(h, scale));
        t.addProperty("l", fmt(l, scale));
        t.addProperty("v", fmt(volume, qty));
        t.addProperty("qv", fmt(volume * c, scale));
        t.addProperty("m", fmt((c - o) / o, 4));
        return t;
    }

    /**
     * Tickers of "exchangeId.symbolId" entries joined by commas; an unknown entry is refused.
     */
    JsonArray tickers(String list) {
        if (list == null || list.trim().isEmpty()) {
            throw new StandInServer.Refused(StandInServer.Refused.BAD_PARAM, "symbol is required");
        }
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (String entry : list.split(",")) {
            String[] parts = entry.trim().split("\\.", 2);
            JsonObject s = parts.length == 2 && exchangeId.equals(parts[0]) ? symbol(parts[1]) : null;
            if (s == null) throw new StandInServer.Refused(StandInServer.Refused.UNKNOWN_SYMBOL, "Unknown symbol " + entry.trim());
            out.add(ticker(s, now));
        }
        return out;
    }

    // ---- backup domains

    String randomKey() {
        byte[] b = new byte[8];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /**
     * The backup-domain list {"array":[{"domain":host}]} (the host the client reached), encrypted
     * as SignUtils.decryptDataWithAES expects: AES/ECB/PKCS5Padding with key SHA-256(orgId + "." +
     * randomKey), Base64.
     */
    String encryptedDomains(String host, String randomKey) throws Exception {
        JsonObject domain = new JsonObject();
        domain.addProperty("domain", host);
        JsonArray array = new JsonArray();
        array.add(domain);
        JsonObject list = new JsonObject();
        list.add("array", array);
        byte[] key = MessageDigest.getInstance("SHA-256").digest((orgId + "." + randomKey).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(list.toString().getBytes(StandardCharsets.UTF_8)));
    }

    static String sha1(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Decimal places of a step such as "0.01" (2) or "1" (0). */
    static int scale(String step) {
        return step.isEmpty() ? 8 : Math.max(0, new BigDecimal(step).stripTrailingZeros().scale());
    }

    static String fmt(double v, int scale) {
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
