/*
 * Stand-in of the exchange's OTC server (paths under /otc/): its settings, the user's own ads, an
 * order as one of its parties sees it, the order's chat and the chat's pictures. State comes from
 * otc-seed.json, loaded afresh for each started server.
 */
package io.bhex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import io.bhex.stub.server.StandInServer.Refused;
import io.bhex.stub.server.StandInServer.Req;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class OtcRoutes {
    interface Adder {
        void add(String method, String url, boolean login, Routes.Handler handler);
    }

    private static final JsonObject SEED = load();
    private static Exchange owner;
    private static List<String> served = new ArrayList<>();

    private OtcRoutes() {
    }

    static void register(Adder table) {
        table.add("GET", "/otc/api/config", false, OtcRoutes::config);
        table.add("GET", "/otc/api/item/list", true, OtcRoutes::ads);
        table.add("GET", "/otc/api/order/info", true, OtcRoutes::orderInfo);
        table.add("GET", "/otc/api/order/messages", true, OtcRoutes::messages);
        for (JsonElement o : SEED.getAsJsonArray("orders")) {
            for (JsonElement m : o.getAsJsonObject().getAsJsonArray("messages")) {
                int type = m.getAsJsonObject().get("msgType").getAsInt();
                if (type == 2 || type == 102) table.add("GET", "/otc" + Exchange.str(m.getAsJsonObject(), "message"), false, OtcRoutes::image);
            }
        }
    }

    /** Paths of the pictures sent since the server started, in order. */
    public static synchronized List<String> servedImages() {
        return new ArrayList<>(served);
    }

    private static JsonObject load() {
        try (InputStreamReader r = new InputStreamReader(OtcRoutes.class.getResourceAsStream("otc-seed.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("otc-seed.json", e);
        }
    }

    private static synchronized void forServer(Exchange ex) {
        if (owner != ex) {
            owner = ex;
            served = new ArrayList<>();
        }
    }

    private static String tokenName(Exchange ex, String tokenId) {
        JsonObject t = ex.token(tokenId);
        return t == null ? tokenId : Exchange.str(t, "tokenName");
    }

    /** OtcConfigResponse: the OTC tokens with their names. */
    static Object config(Req req) {
        JsonArray tokens = new JsonArray();
        for (JsonElement id : SEED.getAsJsonArray("tokens")) {
            JsonObject t = new JsonObject();
            t.addProperty("tokenId", id.getAsString());
            t.addProperty("tokenName", tokenName(req.ex, id.getAsString()));
            tokens.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("token", tokens);
        return o;
    }

    /** OtcAdsListResponse: the signed-in user's ads, newest first. */
    static Object ads(Req req) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : SEED.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (!req.userId.equals(Exchange.str(ad, "userId"))) continue;
            JsonObject out = ad.deepCopy();
            out.remove("userId");
            out.addProperty("tokenName", tokenName(req.ex, Exchange.str(ad, "tokenId")));
            mine.add(out);
        }
        mine.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
        JsonArray array = new JsonArray();
        for (JsonObject ad : mine) array.add(ad);
        JsonObject o = new JsonObject();
        o.add("array", array);
        return o;
    }

    /** The order order_id, refused unless the signed-in user is its buyer or seller. */
    private static JsonObject order(Req req) {
        String id = req.need("order_id");
        for (JsonElement e : SEED.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!id.equals(Exchange.str(o, "orderId"))) continue;
            if (!req.userId.equals(Exchange.str(o, "buyerId")) && !req.userId.equals(Exchange.str(o, "sellerId"))) break;
            return o;
        }
        throw new Refused(Refused.BAD_PARAM, "Unknown order " + id);
    }

    private static boolean isBuyer(Req req, JsonObject order) {
        return req.userId.equals(Exchange.str(order, "buyerId"));
    }

    /** OtcOrderInfoResponse: the viewer's own nickname and the other party as the target. */
    static Object orderInfo(Req req) {
        JsonObject order = order(req);
        String target = Exchange.str(order, isBuyer(req, order) ? "sellerId" : "buyerId");
        JsonObject nicks = SEED.getAsJsonObject("nickNames");
        JsonObject o = new JsonObject();
        o.addProperty("tokenName", tokenName(req.ex, Exchange.str(order, "tokenId")));
        o.addProperty("quantity", Exchange.str(order, "quantity"));
        o.addProperty("nickName", Exchange.str(nicks, req.userId));
        o.addProperty("targetAccountId", target);
        o.addProperty("targetNickName", Exchange.str(nicks, target));
        return o;
    }

    /** OtcMessageResponse: the chat, system events written as the viewer's message codes. */
    static Object messages(Req req) {
        JsonObject order = order(req);
        int side = isBuyer(req, order) ? 1000 : 2000;
        JsonArray array = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (m.has("event")) {
                m.addProperty("msgCode", side + m.remove("event").getAsInt());
            }
            array.add(m);
        }
        JsonObject o = new JsonObject();
        o.add("array", array);
        return o;
    }

    /** A picture of the chat: a 64x64 PNG in one colour taken from its path. */
    static Object image(Req req) {
        String path = StandInServer.pathOf(req.raw.getPath());
        forServer(req.ex);
        synchronized (OtcRoutes.class) {
            served.add(path);
        }
        // Unlike the exchange's server, which returns the picture a party sent, this stub has no
        // stored picture and draws one from the path: the colour is the low 24 bits of the path's
        // String hash, so a given path always gets the same colour.
        int rgb = path.hashCode() & 0xFFFFFF;
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png(64, 64, rgb)));
    }

    private static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
