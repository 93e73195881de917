/*
 * Stand-in server paths of identity verification (KYC): uploads of ID photos and of the level-3
 * video (kept in memory, served back by id), the level-2 texts (kyc-seed.json), level-2 and
 * level-3 submissions, the face check's order, and the user's verify info they change.
 */
package io.bhex.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.bhex.sdk.Urls;
import io.bhex.stub.server.StandInServer.Refused;
import io.bhex.stub.server.StandInServer.Req;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class KycRoutes {
    interface Adder {
        void add(String method, String url, boolean login, Routes.Handler handler);
    }

    static final int NONE = 0, REVIEWING = 1, PASSED = 2, FACE_PENDING = 3;
    private static final Pattern DISPOSITION = Pattern.compile("(?i)content-disposition:[^\\r\\n]*filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)");

    private static final JsonObject SEED = loadSeed();
    private static final Map<String, Upload> FILES = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> VERIFY = new ConcurrentHashMap<>();
    private static final Map<String, String> FACE_ORDERS = new ConcurrentHashMap<>();

    static {
        for (Map.Entry<String, JsonElement> e : SEED.getAsJsonObject("examples").entrySet()) {
            FILES.put(e.getKey(), new Upload("", "image", "image/png", Base64.getDecoder().decode(e.getValue().getAsString())));
        }
    }

    static void register(Adder routes) {
        routes.add("POST", Urls.API_UPLOAD_VERIFY_IMG_URL, true, req -> upload(req, "image"));
        routes.add("POST", Urls.API_UPLOAD_VERIFY_VIDEO_URL, true, req -> upload(req, "video"));
        routes.add("GET", Urls.API_VERIFY_FILE_URL, false, KycRoutes::file);
        routes.add("GET", Urls.API_KYC_CONFIG_URL, false, KycRoutes::config);
        routes.add("POST", Urls.API_KYC_PHOTO_VERIFY_URL, true, KycRoutes::photoVerify);
        routes.add("POST", Urls.API_KYC_FACE_VERIFY_URL, true, KycRoutes::faceVerify);
        routes.add("POST", Urls.API_KYC_VIDEO_VERIFY_URL, true, KycRoutes::videoVerify);
        routes.add("GET", Urls.API_USER_VERIFY_INFO_URL, true, req -> verifyInfo(req.userId).deepCopy());
    }

    private static JsonObject loadSeed() {
        try (Reader r = new InputStreamReader(KycRoutes.class.getResourceAsStream("kyc-seed.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("kyc-seed.json", e);
        }
    }

    /** A stored file: its owner, kind ("image" or "video"), type and bytes. */
    private static final class Upload {
        final String userId, kind, type;
        final byte[] bytes;

        Upload(String userId, String kind, String type, byte[] bytes) {
            this.userId = userId;
            this.kind = kind;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The file part "upload_file" of a multipart/form-data body; answers UploadImgResponse. */
    static Object upload(Req req, String kind) {
        String contentType = String.valueOf(req.raw.getHeader("Content-Type"));
        int boundaryAt = contentType.indexOf("boundary=");
        if (!contentType.startsWith("multipart/form-data") || boundaryAt < 0) {
            throw new Refused(Refused.BAD_PARAM, "upload_file is required");
        }
        String boundary = "--" + contentType.substring(boundaryAt + 9).replace("\"", "");
        String body = new String(req.raw.getBody().readByteArray(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"upload_file\"")) continue;
            Matcher name = DISPOSITION.matcher(part.substring(0, head)), type = TYPE.matcher(part.substring(0, head));
            byte[] bytes = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (!name.find() || bytes.length == 0) break;
            String id = req.ex.randomKey() + req.ex.randomKey();
            FILES.put(id, new Upload(req.userId, kind, type.find() ? type.group(1).trim() : "application/octet-stream", bytes));
            JsonObject o = new JsonObject();
            o.addProperty("url", fileUrl(req, id));
            return o;
        }
        throw new Refused(Refused.BAD_PARAM, "upload_file is required");
    }

    private static String fileUrl(Req req, String id) {
        return req.raw.getRequestUrl().newBuilder().encodedPath(StandInServer.pathOf(Urls.API_VERIFY_FILE_URL))
                .query(null).addQueryParameter("id", id).build().toString();
    }

    /** The stored file of id, as it was uploaded. */
    static Object file(Req req) {
        Upload f = FILES.get(req.need("id"));
        if (f == null) throw new Refused(Refused.BAD_PARAM, "Unknown file");
        return new MockResponse().setHeader("Content-Type", f.type).setBody(new Buffer().write(f.bytes));
    }

    /** The caller's own upload of that kind behind url, else refused. */
    private static void ownUpload(Req req, String url, String kind) {
        HttpUrl u = HttpUrl.parse(url);
        Upload f = u == null || u.queryParameter("id") == null ? null : FILES.get(u.queryParameter("id"));
        if (f == null || !f.userId.equals(req.userId) || !f.kind.equals(kind)) {
            throw new Refused(Refused.BAD_PARAM, "Not an uploaded " + kind + " of yours: " + url);
        }
    }

    /** KycInfoConfigResponse: the seed's level-2 texts, example image ids turned into file URLs. */
    static Object config(Req req) {
        JsonObject level2 = SEED.getAsJsonObject("level2").deepCopy();
        for (String key : new String[]{"frontBackground", "holdBackground"}) {
            level2.addProperty(key, fileUrl(req, level2.get(key).getAsString()));
        }
        JsonObject settings = new JsonObject(), o = new JsonObject();
        settings.add("level2", level2);
        o.add("kycSettings", settings);
        return o;
    }

    /**
     * Level 2: card_front_url and either card_back_url (face-compare: answers the face check's
     * order in sdkPrepareInfo) or card_hand_url (goes to review).
     */
    static Object photoVerify(Req req) {
        String front = req.need("card_front_url"), back = req.get("card_back_url"), hand = req.get("card_hand_url");
        if (back.isEmpty() == hand.isEmpty()) {
            throw new Refused(Refused.BAD_PARAM, "Send either card_back_url or card_hand_url");
        }
        ownUpload(req, front, "image");
        ownUpload(req, back.isEmpty() ? hand : back, "image");
        JsonObject out = new JsonObject();
        if (back.isEmpty()) {
            setStatus(req.userId, 2, REVIEWING);
            return out;
        }
        setStatus(req.userId, 2, FACE_PENDING);
        JsonObject face = SEED.getAsJsonObject("face"), prepare = new JsonObject();
        String orderNo = "face" + req.ex.randomKey(), faceId = req.ex.randomKey(), nonce = req.ex.randomKey() + req.ex.randomKey();
        String appId = Exchange.str(face, "appId"), version = Exchange.str(face, "version");
        prepare.addProperty("faceId", faceId);
        prepare.addProperty("orderNo", orderNo);
        prepare.addProperty("appId", appId);
        prepare.addProperty("version", version);
        prepare.addProperty("nonce", nonce);
        prepare.addProperty("userId", req.userId);
        prepare.addProperty("license", Exchange.str(face, "license"));
        try {
            prepare.addProperty("sign", Exchange.sha1(appId + req.userId + version + nonce + faceId + orderNo));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        FACE_ORDERS.put(orderNo, req.userId);
        out.add("sdkPrepareInfo", prepare);
        return out;
    }

    /** order_no: the caller's face-check order, whose passing completes level 2. */
    static Object faceVerify(Req req) {
        String orderNo = req.need("order_no");
        if (!req.userId.equals(FACE_ORDERS.get(orderNo))) throw new Refused(Refused.BAD_PARAM, "Unknown face check order");
        FACE_ORDERS.remove(orderNo);
        setStatus(req.userId, 2, PASSED);
        return success();
    }

    /** video_url: the caller's uploaded video; level 3 goes to review. */
    static Object videoVerify(Req req) {
        ownUpload(req, req.need("video_url"), "video");
        setStatus(req.userId, 3, REVIEWING);
        return success();
    }

    /** UserVerifyInfo of the user. */
    private static JsonObject verifyInfo(String userId) {
        return VERIFY.computeIfAbsent(userId, id -> {
            JsonObject o = new JsonObject();
            o.addProperty("kycLevel", 0);
            o.addProperty("auditLevel", 0);
            o.addProperty("verifyStatus", NONE);
            return o;
        });
    }

    private static synchronized void setStatus(String userId, int level, int status) {
        JsonObject o = verifyInfo(userId);
        o.addProperty("auditLevel", level);
        o.addProperty("verifyStatus", status);
        if (status == PASSED) o.addProperty("kycLevel", Math.max(level, o.get("kycLevel").getAsInt()));
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }
}
