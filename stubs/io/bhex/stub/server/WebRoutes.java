/*
 * Stand-in server paths of the app's web pages: the H5 pages of the main tabs, the bridge test page
 * (every handler of the app's JavaScript bridge), the help centre, generated pictures, image
 * uploads and push click reports. Uploads and reports are kept in memory.
 */
package io.bhex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import io.bhex.sdk.Urls;
import io.bhex.stub.server.StandInServer.Refused;
import io.bhex.stub.server.StandInServer.Req;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class WebRoutes {
    interface Adder {
        void add(String method, String url, boolean login, Routes.Handler handler);
    }

    private static final String[] TABS = {"Home", "Trade", "Contract", "Assets"};
    private static final List<JsonObject> uploads = new ArrayList<>();
    private static final List<byte[]> uploadBytes = new ArrayList<>();
    private static final List<JsonObject> pushClicks = new ArrayList<>();

    private WebRoutes() {
    }

    static void register(Adder routes) {
        for (String tab : TABS) routes.add("GET", "/h5/tab/" + tab + ".html", false, req -> tabPage(req, tab));
        routes.add("GET", "/h5/bridge.html", false, WebRoutes::bridgePage);
        routes.add("GET", "/h5/image.png", false, req -> bytes("image/png", picture(req.get("n"))));
        routes.add("GET", "/h5/upload", false, WebRoutes::uploaded);
        routes.add("GET", "/hc", false, WebRoutes::helpCenter);
        routes.add("POST", Urls.API_UPLOAD_GUILD_IMG_URL, false, WebRoutes::upload);
        routes.add("POST", Urls.API_PUSH_CLICK_REPORT_URL, false, WebRoutes::pushClick);
    }

    /** The push click reports received: pushToken, reqOrderId, receivedAt. */
    public static synchronized List<JsonObject> pushClicks() {
        return new ArrayList<>(pushClicks);
    }

    /** The uploads received: id, name, type, size. */
    public static synchronized List<JsonObject> uploads() {
        return new ArrayList<>(uploads);
    }

    // ---- pages

    static Object tabPage(Req req, String tab) {
        Exchange ex = req.ex;
        StringBuilder body = new StringBuilder();
        if (tab.equals("Home")) {
            for (JsonElement s : ex.symbols("symbols")) body.append(button("symbolDetail", "symbol_id", id(s), id(s)));
            for (String h : new String[]{"quote", "me", "myInvitation", "IDVerfication", "guide", "help"}) body.append(button(h, null, null, h));
        } else if (tab.equals("Trade") || tab.equals("Contract")) {
            boolean futures = tab.equals("Contract");
            for (JsonElement s : ex.symbols(futures ? "futuresSymbols" : "symbols")) {
                body.append(button("trade", "symbol_id", id(s), id(s), "index_type", futures ? "futures" : "coin"));
            }
            if (!futures) body.append(button("trade", "index_type", "otc", "OTC"));
        } else {
            for (String type : new String[]{"wallet", "option", "bitmore"}) body.append(button("assets", "index_type", type, type));
            for (JsonElement t : ex.seed.getAsJsonArray("tokens")) {
                String token = Exchange.str(t.getAsJsonObject(), "tokenId");
                for (String action : new String[]{"deposit", "withdraw"}) {
                    body.append(button("assetsAction", "token_id", token, action + " " + token, "index_type", action));
                }
            }
        }
        return html(tab, body.toString());
    }

    /** One button per handler of the bridge, with data taken from the exchange's state. */
    static Object bridgePage(Req req) {
        JsonElement symbol = req.ex.symbols("symbols").get(0);
        String token = Exchange.str(req.ex.seed.getAsJsonArray("tokens").get(0).getAsJsonObject(), "tokenId");
        String base = req.raw.getRequestUrl().newBuilder().encodedPath("/").query(null).build().toString();
        JsonObject browse = new JsonObject();
        browse.addProperty("currentImageIndex", 1);
        JsonArray images = new JsonArray();
        for (int n = 1; n <= 3; n++) images.add(base + "h5/image.png?n=" + n);
        browse.add("imageArray", images);
        JsonObject share = new JsonObject();
        share.addProperty("link", base + "h5/bridge.html");
        share.addProperty("title", "Bridge test");
        share.addProperty("desc", "Every handler of the app's bridge");
        String buttons = button("appLanguage", null, null, "appLanguage")
                + button("refreshControl", "disableRefresh", true, "refreshControl", "disableLoadMore", false)
                + button("appGoPage", "page", "login", "appGoPage") + button("login", null, null, "login")
                + button("register", null, null, "register") + button("appSubmitPhoto", null, null, "appSubmitPhoto")
                + button("isFirstPage", "isFirstPage", false, "isFirstPage")
                + call("getShareData", share, "getShareData")
                + button("getShareImg", "imgUrl", Base64.getEncoder().encodeToString(picture("1")), "getShareImg")
                + call("browseImage", browse, "browseImage")
                + button("homePage", null, null, "homePage") + button("quote", null, null, "quote")
                + button("trade", "symbol_id", id(symbol), "trade", "index_type", "coin")
                + button("symbolDetail", "symbol_id", id(symbol), "symbolDetail")
                + button("assets", "index_type", "wallet", "assets") + button("IDVerfication", null, null, "IDVerfication")
                + button("assetsAction", "token_id", token, "assetsAction", "index_type", "deposit")
                + button("me", null, null, "me") + button("myInvitation", null, null, "myInvitation")
                + button("guide", null, null, "guide") + button("help", null, null, "help")
                + button("openFuture", null, null, "openFuture");
        return html("Bridge test", buttons);
    }

    static Object helpCenter(Req req) throws Exception {
        JsonObject seed;
        try (InputStreamReader in = new InputStreamReader(WebRoutes.class.getResourceAsStream("web-seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        StringBuilder body = new StringBuilder();
        for (JsonElement a : seed.getAsJsonArray("articles")) {
            JsonObject article = a.getAsJsonObject();
            body.append("<h3>").append(escape(Exchange.str(article, "title"))).append("</h3><p>")
                    .append(escape(Exchange.str(article, "body"))).append("</p>");
        }
        return html("Help Center", body.toString());
    }

    private static String id(JsonElement symbol) {
        return Exchange.str(symbol.getAsJsonObject(), "symbolId");
    }

    /** A button calling the handler with {key: value[, key2: value2]} (no data when key is null). */
    private static String button(String handler, String key, Object value, String label, Object... more) {
        if (key == null) return call(handler, null, label);
        JsonObject data = new JsonObject();
        data.add(key, StandInServer.GSON.toJsonTree(value));
        for (int i = 0; i + 1 < more.length; i += 2) data.add((String) more[i], StandInServer.GSON.toJsonTree(more[i + 1]));
        return call(handler, data, label);
    }

    private static String call(String handler, JsonObject data, String label) {
        return "<p><button data-handler=\"" + handler + "\""
                + (data == null ? "" : " data-data=\"" + escape(data.toString()) + "\"")
                + " onclick=\"call(this)\">" + escape(label) + "</button></p>\n";
    }

    static MockResponse html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>\n"
                + "<h2>" + escape(title) + "</h2>\n" + body + "<pre id=\"reply\"></pre>\n"
                + "<script>function call(el) {\n"
                + "  var d = el.getAttribute('data-data');\n"
                + "  WebViewJavascriptBridge.callHandler(el.getAttribute('data-handler'), d ? JSON.parse(d) : null, function (r) {\n"
                + "    document.getElementById('reply').textContent = typeof r === 'string' ? r : JSON.stringify(r);\n"
                + "  });\n}</script></body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static MockResponse bytes(String type, byte[] data) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(data));
    }

    /** A 24x24 PNG of one colour chosen by n. */
    static byte[] picture(String n) {
        int seed = n.isEmpty() ? 0 : n.hashCode();
        byte[] rgb = {(byte) (seed * 97), (byte) (seed * 57 + 80), (byte) (seed * 31 + 160)};
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < 24; y++) {
            rows.write(0);
            for (int x = 0; x < 24; x++) rows.write(rgb, 0, 3);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows.toByteArray());
        deflater.finish();
        byte[] buf = new byte[4096];
        int len = deflater.deflate(buf);
        Buffer png = new Buffer().write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new Buffer().writeInt(24).writeInt(24).write(new byte[]{8, 2, 0, 0, 0}).readByteArray());
        chunk(png, "IDAT", java.util.Arrays.copyOf(buf, len));
        chunk(png, "IEND", new byte[0]);
        return png.readByteArray();
    }

    private static void chunk(Buffer png, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.writeInt(data.length).writeUtf8(type).write(data).writeInt((int) crc.getValue());
    }

    // ---- uploads and reports

    /** multipart/form-data with the file in "upload_image_file"; answers UploadImgResponse. */
    static synchronized Object upload(Req req) {
        String type = req.raw.getHeader("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Refused(Refused.BAD_PARAM, "multipart/form-data expected");
        String body = new String(req.raw.getBody().readByteArray(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(at + 9).replace("\"", ""))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"upload_image_file\"")) continue;
            String head = part.substring(0, headEnd);
            byte[] data = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (data.length == 0) break;
            JsonObject file = new JsonObject();
            file.addProperty("id", uploads.size() + 1);
            file.addProperty("name", header(head, "filename=\"", "\""));
            file.addProperty("type", header(head, "Content-Type: ", "\r\n"));
            file.addProperty("size", data.length);
            uploads.add(file);
            uploadBytes.add(data);
            String url = req.raw.getRequestUrl().newBuilder().encodedPath("/h5/upload").query(null)
                    .addQueryParameter("id", String.valueOf(uploads.size())).build().toString();
            JsonObject o = new JsonObject();
            o.addProperty("url", url);
            JsonArray array = new JsonArray();
            array.add(url);
            o.add("array", array);
            return o;
        }
        throw new Refused(Refused.BAD_PARAM, "upload_image_file is required");
    }

    private static String header(String head, String start, String end) {
        int i = head.indexOf(start);
        if (i < 0) return "";
        int j = (head + end).indexOf(end, i + start.length());
        return head.substring(i + start.length(), Math.min(j, head.length()));
    }

    static synchronized Object uploaded(Req req) {
        int id;
        try {
            id = Integer.parseInt(req.need("id"));
        } catch (NumberFormatException e) {
            id = 0;
        }
        if (id < 1 || id > uploads.size()) return new MockResponse().setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
        return bytes(Exchange.str(uploads.get(id - 1), "type"), uploadBytes.get(id - 1));
    }

    static synchronized Object pushClick(Req req) {
        JsonObject click = new JsonObject();
        click.addProperty("pushToken", req.get("push_token"));
        click.addProperty("reqOrderId", req.need("req_order_id"));
        click.addProperty("receivedAt", System.currentTimeMillis());
        pushClicks.add(click);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }
}
