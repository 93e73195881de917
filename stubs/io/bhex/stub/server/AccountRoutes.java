/*
 * Stand-in of the exchange's server: the account and security paths (user info, announcements and
 * their pages, verification codes, authenticator, email/mobile change, anti-phishing code, fund
 * password, API keys) and the captcha service (registration, the verify step and the captcha page
 * under /h5).
 * Codes "sent" to an address land in an inbox a test can read, as a user reads mail or SMS.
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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import io.bhex.sdk.Urls;
import io.bhex.stub.server.StandInServer.Refused;
import io.bhex.stub.server.StandInServer.Req;
import okhttp3.mockwebserver.MockResponse;

public final class AccountRoutes {
    static final String WRONG_CODE = "31001";
    static final String NOT_BOUND = "31002";
    static final String TAKEN = "31003";
    static final String CAPTCHA_FAILED = "31004";
    static final String NOT_FOUND = "31005";

    interface Adder {
        void add(String method, String url, boolean login, Routes.Handler handler);
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    /** order id -> {userId, type, address, code} */
    private static final Map<String, JsonObject> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> inbox = new ConcurrentHashMap<>();
    /** challenge -> validate ("" until the verify step solved it) */
    private static final Map<String, String> captchas = new ConcurrentHashMap<>();
    private static final Map<String, JsonArray> apiKeys = new ConcurrentHashMap<>();
    private static final JsonObject seed = JsonParser.parseReader(new InputStreamReader(
            AccountRoutes.class.getResourceAsStream("account-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();

    private static final String CAPTCHA_PAGE = "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width'></head>"
            + "<body style='text-align:center'><p>Prove you are human</p><button id='v' disabled>Verify</button><script>"
            + "var reg;fetch('" + StandInServer.pathOf(Urls.API_GEETEST_REGISTER_URL) + "?captcha_id=page').then(function(r){return r.json();})"
            + ".then(function(j){reg=j;document.getElementById('v').disabled=false;});"
            + "document.getElementById('v').onclick=function(){fetch('/geetest/ajax',{method:'POST',"
            + "headers:{'Content-Type':'application/x-www-form-urlencoded'},body:'challenge='+reg.challenge})"
            + ".then(function(r){return r.json();}).then(function(j){WebViewJavascriptBridge.callHandler('recaptcha',"
            + "{response:JSON.stringify({geetest_challenge:reg.challenge,geetest_validate:j.validate})});});};"
            + "</script></body></html>";

    private AccountRoutes() {
    }

    static void register(Adder routes) {
        routes.add("GET", Urls.API_USER_INFO_URL, true, req -> req.ex.userInfo(req.userId));
        routes.add("GET", Urls.API_ANNOUNCEMENTS_URL, false, AccountRoutes::announcements);
        for (JsonElement e : seed.getAsJsonArray("announcements")) {
            JsonObject a = e.getAsJsonObject();
            if (!Exchange.str(a, "path").isEmpty()) {
                routes.add("GET", Exchange.str(a, "path"), false, req -> WebRoutes.html(Exchange.str(a, "title"),
                        "<p>" + WebRoutes.escape(Exchange.str(a, "text")) + "</p>\n"));
            }
        }
        routes.add("GET", Urls.API_GEETEST_REGISTER_URL, false, AccountRoutes::captchaRegister);
        routes.add("POST", "/geetest/ajax", false, AccountRoutes::captchaValidate);
        // the app's H5 address is the server's /h5 (UrlsConfig)
        routes.add("GET", "/h5/captcha.html", false, req -> new MockResponse()
                .setHeader("Content-Type", "text/html; charset=utf-8").setBody(CAPTCHA_PAGE));
        routes.add("POST", Urls.API_SEND_VERIFY_CODE_URL, true, AccountRoutes::sendCode);
        routes.add("POST", Urls.API_ANTI_PHISHING_CODE_URL, true, AccountRoutes::antiPhishingCode);
        routes.add("POST", Urls.API_TRADE_PASSWORD_URL, true, AccountRoutes::tradePassword);
        routes.add("GET", Urls.API_GA_REBIND_INFO_URL, true, AccountRoutes::gaRebindInfo);
        routes.add("POST", Urls.API_GA_REBIND_URL, true, AccountRoutes::gaRebind);
        routes.add("POST", Urls.API_CHANGE_EMAIL_URL, true, AccountRoutes::changeEmail);
        routes.add("POST", Urls.API_CHANGE_MOBILE_URL, true, AccountRoutes::changeMobile);
        routes.add("GET", Urls.API_SUB_ACCOUNT_LIST_URL, true, req -> Routes.withArray(accounts(req.userId)));
        routes.add("GET", Urls.API_KEY_LIST_URL, true, req -> Routes.withArray(keys(req.userId)));
        routes.add("POST", Urls.API_KEY_CREATE_URL, true, AccountRoutes::apiKeyCreate);
        routes.add("POST", Urls.API_KEY_DELETE_URL, true, AccountRoutes::apiKeyDelete);
        routes.add("POST", Urls.API_KEY_STATUS_URL, true, AccountRoutes::apiKeyStatus);
    }

    // ---- what a test reads and sets, as the user's mailbox, phone and authenticator app would

    /** Takes the last code sent to an email or mobile out of its inbox; null when none came. */
    public static String takeCode(String address) {
        return inbox.remove(address);
    }

    /** The code an authenticator app shows now for a secret. */
    public static String authenticatorCode(String secret) {
        return totp(secret, System.currentTimeMillis() / 30000);
    }

    /** A copy of the user of account (email or mobile), or null. */
    public static JsonObject user(String account) {
        JsonObject user = StandInServer.exchange().findUser(account);
        return user == null ? null : user.deepCopy();
    }

    /** Binds an authenticator with this secret to the user of account (email or mobile). */
    public static void bindAuthenticator(String account, String secret) {
        JsonObject sec = StandInServer.exchange().findUser(account).getAsJsonObject("security");
        sec.addProperty("bindGA", true);
        sec.addProperty("gaSecret", secret);
    }

    /** Back to the seed: users' addresses, security and API keys, and no codes or captchas. */
    public static void reset() throws Exception {
        Exchange ex = StandInServer.exchange();
        for (JsonElement e : Exchange.loadSeed().getAsJsonArray("users")) {
            JsonObject seedUser = e.getAsJsonObject(), user = ex.user(Exchange.str(seedUser, "userId"));
            for (String field : new String[]{"email", "mobile", "nationalCode", "security"}) {
                user.add(field, seedUser.get(field).deepCopy());
            }
        }
        codes.clear();
        inbox.clear();
        captchas.clear();
        apiKeys.clear();
    }

    // ---- handlers

    /** AnnouncementsResponse, newest first; a page path becomes directUrl on the address called. */
    static Object announcements(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("announcements")) list.add(e.getAsJsonObject());
        list.sort((a, b) -> Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject a : list) {
            String path = Exchange.str(a, "path");
            JsonObject o = new JsonObject();
            o.addProperty("title", Exchange.str(a, "title"));
            o.addProperty("publishTime", Exchange.str(a, "publishTime"));
            o.addProperty("isDirect", !path.isEmpty());
            o.addProperty("directUrl", path.isEmpty() ? "" : req.raw.getRequestUrl().resolve(path).toString());
            out.add(o);
        }
        return Routes.withArray(out);
    }

    /** GeetRegisterBean: a new challenge for captcha_id, to solve at api_server. */
    static Object captchaRegister(Req req) {
        String challenge = randomHex(16);
        captchas.put(challenge, "");
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        o.addProperty("gt", req.need("captcha_id"));
        o.addProperty("challenge", challenge);
        o.addProperty("new_captcha", true);
        String base = req.raw.getRequestUrl().resolve("/").toString();
        o.addProperty("api_server", base.substring(0, base.length() - 1));
        return o;
    }

    /** The verify step: solves a registered challenge once, answering its validate. */
    static Object captchaValidate(Req req) {
        String challenge = req.need("challenge");
        if (!"".equals(captchas.get(challenge))) throw new Refused(CAPTCHA_FAILED, "Unknown or solved challenge");
        String validate = randomHex(16);
        captchas.put(challenge, validate);
        JsonObject o = new JsonObject();
        o.addProperty("validate", validate);
        return o;
    }

    /**
     * OrderIdParamResponse. type: the purpose; channel: email or mobile; without receiver the code
     * goes to the user's own address, with one (a new address) only after a solved captcha.
     */
    static Object sendCode(Req req) {
        JsonObject user = req.ex.user(req.userId);
        String type = req.need("type"), channel = req.need("channel"), receiver = req.get("receiver");
        if (!channel.equals("email") && !channel.equals("mobile")) throw new Refused(Refused.BAD_PARAM, "channel must be email or mobile");
        String address = receiver;
        if (receiver.isEmpty()) {
            address = Exchange.str(user, channel);
            if (address.isEmpty()) throw new Refused(NOT_BOUND, "No " + channel + " is bound");
        } else {
            String validate = req.need("captcha_response");
            if (!validate.equals(captchas.remove(req.need("challenge")))) throw new Refused(CAPTCHA_FAILED, "Captcha check failed");
            if (!receiver.matches(channel.equals("email") ? "[^@\\s]+@[^@\\s]+\\.[^@\\s]+" : "[0-9]{5,15}")) {
                throw new Refused(Refused.BAD_PARAM, "Invalid " + channel);
            }
            notTaken(req, receiver);
        }
        String orderId = randomHex(8), code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject record = new JsonObject();
        record.addProperty("userId", req.userId);
        record.addProperty("type", type);
        record.addProperty("address", address);
        record.addProperty("code", code);
        codes.put(orderId, record);
        inbox.put(address, code);
        JsonObject o = new JsonObject();
        o.addProperty("orderId", orderId);
        return o;
    }

    static Object antiPhishingCode(Req req) {
        JsonObject user = req.ex.user(req.userId);
        String code = req.need("anti_phishing_code");
        if (!code.matches("[A-Za-z0-9]{3,10}")) throw new Refused(Refused.BAD_PARAM, "The anti-phishing code must be 3 to 10 letters or digits");
        String orderId = checkCode(req, "order_id", "verify_code", "anti_phishing", Exchange.str(user, "email"));
        spend(orderId);
        user.getAsJsonObject("security").addProperty("antiPhishingCode", code);
        return Routes.success();
    }

    /** type 1 sets the first fund password, 2 replaces it; the code went to channel. */
    static Object tradePassword(Req req) {
        JsonObject user = req.ex.user(req.userId), sec = user.getAsJsonObject("security");
        boolean reset = "2".equals(req.need("type")), isSet = sec.has("tradePassword");
        String pwd = req.need("trade_pwd");
        if (!pwd.equals(req.get("trade_pwd2"))) throw new Refused(Refused.BAD_PARAM, "The two passwords differ");
        if (!pwd.matches("(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{8,20}")) {
            throw new Refused(Refused.BAD_PARAM, "A fund password is 8 to 20 letters and digits, with both");
        }
        if (reset != isSet) throw new Refused(Refused.BAD_PARAM, isSet ? "A fund password is already set" : "No fund password is set yet");
        String orderId = checkCode(req, "order_id", "verify_code", reset ? "reset_trade_pwd" : "set_trade_pwd",
                Exchange.str(user, req.need("channel")));
        spend(orderId);
        sec.addProperty("tradePassword", pwd);
        return Routes.success();
    }

    /** GAInfoResponse: a new secret, kept until the rebind confirms it. */
    static Object gaRebindInfo(Req req) {
        JsonObject user = req.ex.user(req.userId);
        gaSecret(user);
        StringBuilder secret = new StringBuilder();
        for (int i = 0; i < 16; i++) secret.append(BASE32.charAt(RANDOM.nextInt(32)));
        user.getAsJsonObject("security").addProperty("pendingGaSecret", secret.toString());
        JsonObject o = new JsonObject();
        o.addProperty("secretKey", secret.toString());
        o.addProperty("qrcode", "otpauth://totp/BHEX:" + Exchange.str(user, "email") + "?secret=" + secret + "&issuer=BHEX");
        return o;
    }

    static Object gaRebind(Req req) {
        JsonObject user = req.ex.user(req.userId), sec = user.getAsJsonObject("security");
        String orderId = checkCode(req, "order_id", "verify_code", "change_ga", Exchange.str(user, "email"), Exchange.str(user, "mobile"));
        checkGA(gaSecret(user), req.get("old_ga_code"));
        String pending = Exchange.str(sec, "pendingGaSecret");
        if (pending.isEmpty()) throw new Refused(NOT_FOUND, "Get the new key first");
        checkGA(pending, req.get("ga_code"));
        spend(orderId);
        sec.addProperty("gaSecret", pending);
        sec.remove("pendingGaSecret");
        return Routes.success();
    }

    /** Codes to the old and the new email, and the authenticator's code or else one to the mobile. */
    static Object changeEmail(Req req) {
        JsonObject user = req.ex.user(req.userId);
        String email = req.need("email");
        notTaken(req, email);
        String oldOrderId = checkCode(req, "old_order_id", "old_verify_code", "change_email", Exchange.str(user, "email"));
        String newOrderId = checkCode(req, "email_order_id", "email_verify_code", "change_email", email);
        String secondOrderId = secondFactor(req, user, "change_email", "mobile");
        spend(oldOrderId, newOrderId, secondOrderId);
        user.addProperty("email", email);
        return Routes.success();
    }

    /** Codes to the old and the new mobile, and the authenticator's code or else one to the email. */
    static Object changeMobile(Req req) {
        JsonObject user = req.ex.user(req.userId);
        String mobile = req.need("mobile"), nationalCode = req.need("national_code");
        notTaken(req, mobile);
        String oldOrderId = checkCode(req, "old_order_id", "old_verify_code", "change_mobile", Exchange.str(user, "mobile"));
        String newOrderId = checkCode(req, "mobile_order_id", "mobile_verify_code", "change_mobile", mobile);
        String secondOrderId = secondFactor(req, user, "change_mobile", "email");
        spend(oldOrderId, newOrderId, secondOrderId);
        user.addProperty("mobile", mobile);
        user.addProperty("nationalCode", nationalCode);
        return Routes.success();
    }

    /** CreateApiResultResponse: the new key and its secret, which is not kept. */
    static Object apiKeyCreate(Req req) {
        String accountType = req.need("account_type"), accountIndex = req.need("account_index"), tag = req.need("tag");
        String type = req.need("type");
        if (!type.equals("0") && !type.equals("1")) throw new Refused(Refused.BAD_PARAM, "type must be 0 or 1");
        JsonObject account = null;
        for (JsonElement a : accounts(req.userId)) {
            JsonObject o = a.getAsJsonObject();
            if (accountType.equals(Exchange.str(o, "accountType")) && accountIndex.equals(Exchange.str(o, "accountIndex"))) account = o;
        }
        if (account == null) throw new Refused(NOT_FOUND, "No such account");
        spend(twoVerify(req, "11"));
        JsonObject key = account.deepCopy();
        key.addProperty("id", randomHex(6));
        key.addProperty("apiKey", randomHex(24));
        key.addProperty("tag", tag);
        key.addProperty("type", Integer.parseInt(type));
        key.addProperty("status", 1);
        key.addProperty("created", System.currentTimeMillis());
        keys(req.userId).add(key);
        JsonObject o = new JsonObject();
        o.addProperty("apiKey", Exchange.str(key, "apiKey"));
        o.addProperty("securityKey", randomHex(24));
        return o;
    }

    static Object apiKeyDelete(Req req) {
        JsonObject key = key(req);
        spend(twoVerify(req, "13"));
        keys(req.userId).remove(key);
        return Routes.success();
    }

    /** status 1 enables, 2 disables. */
    static Object apiKeyStatus(Req req) {
        JsonObject key = key(req);
        String status = req.need("status");
        if (!status.equals("1") && !status.equals("2")) throw new Refused(Refused.BAD_PARAM, "status must be 1 or 2");
        spend(twoVerify(req, "12"));
        key.addProperty("status", Integer.parseInt(status));
        return Routes.success();
    }

    // ---- checks

    /**
     * The order id of a code sent for type to one of the addresses, whose code the request carries
     * under codeParam; refused otherwise.
     */
    private static String checkCode(Req req, String orderParam, String codeParam, String type, String... addresses) {
        String orderId = req.get(orderParam);
        JsonObject c = codes.get(orderId);
        if (c == null || !req.userId.equals(Exchange.str(c, "userId")) || !type.equals(Exchange.str(c, "type"))
                || !Arrays.asList(addresses).contains(Exchange.str(c, "address")) || !Exchange.str(c, "code").equals(req.get(codeParam))) {
            throw new Refused(WRONG_CODE, "Wrong verification code");
        }
        return orderId;
    }

    private static void spend(String... orderIds) {
        for (String id : orderIds) if (id != null) codes.remove(id);
    }

    /** The second step of an action of type: auth_type 3 the authenticator, 1 a mobile code, 2 an email code. */
    private static String twoVerify(Req req, String type) {
        JsonObject user = req.ex.user(req.userId);
        switch (req.need("auth_type")) {
            case "3":
                checkGA(gaSecret(user), req.get("verify_code"));
                return null;
            case "1":
                return checkCode(req, "order_id", "verify_code", type, Exchange.str(user, "mobile"));
            case "2":
                return checkCode(req, "order_id", "verify_code", type, Exchange.str(user, "email"));
            default:
                throw new Refused(Refused.BAD_PARAM, "auth_type must be 1, 2 or 3");
        }
    }

    /** The authenticator's code when one is bound, else a code to the user's other address. */
    private static String secondFactor(Req req, JsonObject user, String type, String channel) {
        if (user.getAsJsonObject("security").get("bindGA").getAsBoolean()) {
            checkGA(gaSecret(user), req.get("ga_code"));
            return null;
        }
        return checkCode(req, channel + "_order_id", channel + "_verify_code", type, Exchange.str(user, channel));
    }

    private static String gaSecret(JsonObject user) {
        JsonObject sec = user.getAsJsonObject("security");
        if (!sec.get("bindGA").getAsBoolean()) throw new Refused(NOT_BOUND, "Google Authenticator is not bound");
        return Exchange.str(sec, "gaSecret");
    }

    /** Accepts the code of the step before, now or after. */
    private static void checkGA(String secret, String code) {
        long step = System.currentTimeMillis() / 30000;
        for (long s = step - 1; s <= step + 1; s++) if (totp(secret, s).equals(code)) return;
        throw new Refused(WRONG_CODE, "Wrong Google Authenticator code");
    }

    private static void notTaken(Req req, String address) {
        if (req.ex.findUser(address) != null) throw new Refused(TAKEN, address + " is already in use");
    }

    private static JsonObject key(Req req) {
        String id = req.need("id");
        for (JsonElement k : keys(req.userId)) if (id.equals(Exchange.str(k.getAsJsonObject(), "id"))) return k.getAsJsonObject();
        throw new Refused(NOT_FOUND, "No such API key");
    }

    // ---- state

    private static JsonArray keys(String userId) {
        return apiKeys.computeIfAbsent(userId, id -> {
            JsonElement seeded = seed.getAsJsonObject("apiKeys").get(id);
            return seeded == null ? new JsonArray() : seeded.getAsJsonArray().deepCopy();
        });
    }

    private static JsonArray accounts(String userId) {
        JsonElement list = seed.getAsJsonObject("accounts").get(userId);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    /** RFC 6238: HMAC-SHA1 of the 30-second step under the Base32 secret, 6 digits. */
    static String totp(String secret, long step) {
        try {
            ByteArrayOutputStream key = new ByteArrayOutputStream();
            int buffer = 0, bits = 0;
            for (char c : secret.toUpperCase().toCharArray()) {
                buffer = (buffer << 5) | BASE32.indexOf(c);
                bits += 5;
                if (bits >= 8) {
                    key.write(buffer >> (bits - 8));
                    bits -= 8;
                }
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.toByteArray(), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
            int o = h[h.length - 1] & 0xf;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format("%06d", bin % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
