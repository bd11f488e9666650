package com.alvalin.stub.backend;

import com.alvalin.stub.backend.BackendServer.Fail;
import com.alvalin.stub.backend.BackendServer.Request;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Backend stand-in routes of the verification SDK: registration (challenge id, the app's signing
 * call, token exchange), vid info, chip passwords and private-key checks, the external verify of
 * 424TT chips, the Type 4 signature check, SKU base info, and the app's product detail.
 * Data: the seed sections "sdk" (apps, signer, tokenMinutes, vids, skus) and "products".
 */
final class SdkRoutes {

    static final int TOKEN_EXPIRED = 100001;
    static final int TOKEN_INVALID = 100002;
    static final int UNKNOWN_APP = 100003;
    static final int SIGNATURE_INVALID = 100005;
    static final int CHALLENGE_INVALID = 100006;
    static final int VID_NOT_FOUND = 3003;
    static final int CHIP_MISMATCH = 3004;
    static final int REQUEST_UNKNOWN = 3007;

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();

    private SdkRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        SdkRoutes routes = new SdkRoutes(server);
        server.route("/app-agent/api/v1/register/challenge-id", routes::challengeId);
        server.route("/api/v1/sign/pro-app", routes::signProApp);
        server.route("/app-agent/api/v1/register/token", routes::token);
        server.route("/app-agent/api/v1/vidinfo", routes::vidInfo);
        server.route("/algorithm/v3/verify/password", routes::password);
        server.route("/algorithm/v3/verify/check-private-key", routes::checkPrivateKey);
        server.route("/algorithm/v3/verify/externalVerify", routes::externalVerify);
        server.route("/algorithm/v3/verify/check-count", routes::checkCount);
        server.route("/app-agent/api/v1/baseinfo", routes::baseInfo);
        server.route("/algorithm/v3/verify/get-challenge-id", routes::type4Challenge);
        server.route("/algorithm/v3/verify/asym-validate-with-challenge-id", routes::asymValidate);
        server.route("/api/v1/product/query", routes::queryProduct);
    }

    // Registration

    /** A one-time challenge for a known app. */
    private Object challengeId(Request request) throws Fail {
        String appId = text(request.json(), "appId");
        if (!sdk().getAsJsonObject("apps").has(appId)) {
            throw new Fail(UNKNOWN_APP, "unknown app");
        }
        String challengeId = randomHex(16);
        state("challenges").addProperty(challengeId, appId);
        return challengeId;
    }

    /** The app's server signs the params with its key (SHA256withECDSA, Base64). */
    private Object signProApp(Request request) throws Fail {
        JsonElement params = request.json().get("params");
        if (params == null || !params.isJsonArray() || params.getAsJsonArray().size() == 0) {
            throw new Fail(400, "nothing to sign");
        }
        StringBuilder text = new StringBuilder();
        for (JsonElement param : params.getAsJsonArray()) {
            text.append(param.getAsString());
        }
        try {
            Signature signer = Signature.getInstance("SHA256withECDSA");
            signer.initSign(KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(
                    Base64.getDecoder().decode(text(sdk().getAsJsonObject("signer"), "privateKey")))));
            signer.update(text.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject answer = new JsonObject();
            answer.addProperty("signature", Base64.getEncoder().encodeToString(signer.sign()));
            return answer;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Exchanges a challenge signed with the app's key for a token. */
    private Object token(Request request) throws Fail {
        JsonObject body = request.json();
        String appId = text(body, "appId");
        String challengeId = text(body, "challengeId");
        JsonElement issuedFor = state("challenges").remove(challengeId);
        if (issuedFor == null || !issuedFor.getAsString().equals(appId)) {
            throw new Fail(CHALLENGE_INVALID, "challenge id invalid");
        }
        JsonObject app = sdk().getAsJsonObject("apps").getAsJsonObject(appId);
        if (!verify(text(app, "publicKey"), challengeId.getBytes(StandardCharsets.UTF_8),
                Base64.getDecoder().decode(text(body, "signature")))) {
            throw new Fail(SIGNATURE_INVALID, "signature invalid");
        }
        String token = randomHex(24);
        JsonObject entry = new JsonObject();
        entry.addProperty("appId", appId);
        entry.addProperty("expires", System.currentTimeMillis() + sdk().get("tokenMinutes").getAsLong() * 60000);
        state("tokens").add(token, entry);
        return token;
    }

    /** The token header of the verify calls: unknown is invalid, past its time expired. */
    private void checkToken(Request request) throws Fail {
        String token = request.header("x-api-token");
        JsonObject entry = token == null ? null : state("tokens").getAsJsonObject(token);
        if (entry == null) {
            throw new Fail(TOKEN_INVALID, "token invalid");
        }
        if (entry.get("expires").getAsLong() < System.currentTimeMillis()) {
            throw new Fail(TOKEN_EXPIRED, "token expired");
        }
    }

    // Verification

    /** Chip type, chain, Tc4 flag, and whether the URL's host belongs to the vid's SKU. */
    private Object vidInfo(Request request) throws Fail {
        JsonObject body = request.json();
        JsonObject vid = findVid(text(body, "vid"));
        JsonObject sku = sku(vid);
        String host = "";
        try {
            host = String.valueOf(URI.create(text(body, "domain")).getHost());
        } catch (IllegalArgumentException ignored) {
            // not a URL: no host
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("chipType", text(vid, "chipType"));
        answer.addProperty("authorizedUrl", sku.getAsJsonArray("hosts").contains(new JsonPrimitive(host)) ? 1 : 0);
        answer.addProperty("chaintype", text(sku, "chaintype"));
        answer.addProperty("tc4", vid.has("tc4") && vid.get("tc4").getAsBoolean());
        return answer;
    }

    /** The password of an NTAG chip whose UID belongs to the vid, with a request number. */
    private Object password(Request request) throws Fail {
        checkToken(request);
        JsonObject body = request.json();
        JsonObject vid = ntag(body);
        JsonObject answer = new JsonObject();
        answer.addProperty("password", text(vid, "password"));
        answer.addProperty("requestNo", newRequest(text(body, "vid")));
        return answer;
    }

    /** Compares the private key read from the chip with the vid's: another key is tampered. */
    private Object checkPrivateKey(Request request) throws Fail {
        checkToken(request);
        JsonObject body = request.json();
        JsonObject vid = ntag(body);
        takeRequest(body);
        boolean tampered = !text(vid, "privateKey").equalsIgnoreCase(text(body, "privateKey"));
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "success");
        answer.addProperty("tampered", tampered);
        answer.addProperty("vidAccessToken", vidAccessToken(body));
        return answer;
    }

    /**
     * A 424TT URL carries the counter (cid) and did: the tamper loop status ("00" closed, "01"
     * open) and the first 8 bytes of HMAC-SHA256(chip secret, vid + cid + status), in hex. A MAC
     * that does not match is tampered.
     */
    private Object externalVerify(Request request) throws Fail {
        checkToken(request);
        JsonObject body = request.json();
        JsonObject vid = findVid(text(body, "vid"));
        String did = text(body, "did");
        if (!"424TT".equals(text(vid, "chipType")) || did.length() < 2) {
            throw new Fail(CHIP_MISMATCH, "not a 424TT chip");
        }
        String status = did.substring(0, 2);
        String expected = hmac(text(vid, "secret"), text(body, "vid") + text(body, "cid") + status).substring(0, 16);
        JsonObject answer = new JsonObject();
        answer.addProperty("tampered", !expected.equalsIgnoreCase(did.substring(2)));
        answer.addProperty("open", "01".equals(status));
        answer.addProperty("vidAccessToken", vidAccessToken(body));
        return answer;
    }

    /** Records the chip's counter after a Type 4 check. */
    private Object checkCount(Request request) throws Fail {
        checkToken(request);
        JsonObject body = request.json();
        JsonObject vid = findVid(text(body, "vid"));
        takeRequest(body);
        vid.addProperty("count", body.get("count").getAsInt());
        return null;
    }

    /** A challenge for a Type 4 chip to sign. */
    private Object type4Challenge(Request request) throws Fail {
        checkToken(request);
        String challenge = System.currentTimeMillis() + randomHex(4);
        state("type4Challenges").addProperty(challenge, true);
        return challenge;
    }

    /**
     * Checks a Type 4 chip's signature (SHA256withECDSA, DER in hex) over an issued challenge
     * (sent as the hex of its UTF-8 text) with the public key of the chip that has the UID.
     */
    private Object asymValidate(Request request) throws Fail {
        checkToken(request);
        JsonObject body = request.json();
        byte[] challenge = fromHex(text(body, "timestamp"));
        if (state("type4Challenges").remove(new String(challenge, StandardCharsets.UTF_8)) == null) {
            throw new Fail(CHALLENGE_INVALID, "challenge id invalid");
        }
        for (Map.Entry<String, JsonElement> entry : sdk().getAsJsonObject("vids").entrySet()) {
            JsonObject vid = entry.getValue().getAsJsonObject();
            if ("TANG".equals(text(vid, "chipType")) && text(vid, "uid").equalsIgnoreCase(text(body, "uid"))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("result", "success");
                answer.addProperty("tampered", !verify(text(vid, "publicKey"), challenge, fromHex(text(body, "signature"))));
                answer.addProperty("requestNo", newRequest(entry.getKey()));
                return answer;
            }
        }
        throw new Fail(VID_NOT_FOUND, "chip not found");
    }

    /** The SKU base info of a vid. */
    private Object baseInfo(Request request) throws Fail {
        String vidText = text(request.json(), "sku");
        JsonObject sku = sku(findVid(vidText));
        JsonObject answer = new JsonObject();
        answer.addProperty("vid", vidText);
        copy(sku, answer, "name", "image", "url", "moreinfourl", "trackinfourl", "platform",
                "status", "hasbaseinfo", "hasmoreinfo", "hastrackinfo", "hasownership", "chaintype");
        return answer;
    }

    /**
     * The app's product detail of a vid (from the query or the body): the product's state from
     * "products" joined with its SKU.
     */
    private Object queryProduct(Request request) throws Fail {
        String vidText = request.query.getOrDefault("vid", text(request.json(), "vid"));
        JsonObject product = find(server.section("products"), vidText);
        JsonObject sku = sdk().getAsJsonObject("skus").getAsJsonObject(text(product, "sku"));
        JsonObject detail = product.deepCopy();
        detail.remove("sku");
        detail.addProperty("vid", vidText);
        copy(sku, detail, "hasbaseinfo", "hastrackinfo", "hasownership", "moreinfourl", "trackinfourl");
        JsonObject skuinfo = new JsonObject();
        copy(sku, skuinfo, "sku", "name", "description", "model", "material", "origin", "size",
                "story", "createtime", "url", "hasmoreinfo", "images");
        detail.add("skuinfo", skuinfo);
        return detail;
    }

    // Data

    private JsonObject sdk() {
        return server.section("sdk");
    }

    /** A section of the live state under "sdk", made on first use. */
    private JsonObject state(String name) {
        if (!sdk().has(name)) {
            sdk().add(name, new JsonObject());
        }
        return sdk().getAsJsonObject(name);
    }

    /** Vids compare without case, "0x" and leading zeros, as the app pads them. */
    static String vidKey(String vid) {
        String key = vid.toLowerCase();
        if (key.startsWith("0x")) {
            key = key.substring(2);
        }
        return key.replaceFirst("^0+", "");
    }

    static JsonObject find(JsonObject section, String vid) throws Fail {
        for (Map.Entry<String, JsonElement> entry : section.entrySet()) {
            if (vidKey(entry.getKey()).equals(vidKey(vid))) {
                return entry.getValue().getAsJsonObject();
            }
        }
        throw new Fail(VID_NOT_FOUND, "vid not found");
    }

    private JsonObject findVid(String vid) throws Fail {
        return find(sdk().getAsJsonObject("vids"), vid);
    }

    private JsonObject sku(JsonObject vid) {
        return sdk().getAsJsonObject("skus").getAsJsonObject(text(vid, "sku"));
    }

    /** The NTAG chip of the body's vid, which must have the body's UID. */
    private JsonObject ntag(JsonObject body) throws Fail {
        JsonObject vid = findVid(text(body, "vid"));
        if (!"NTAG213".equals(text(vid, "chipType")) || !text(vid, "uid").equalsIgnoreCase(text(body, "uid"))) {
            throw new Fail(CHIP_MISMATCH, "chip does not match the vid");
        }
        return vid;
    }

    /** A request number given out for the vid, used up by takeRequest. */
    private String newRequest(String vid) {
        String requestNo = randomHex(8);
        state("requests").addProperty(requestNo, vidKey(vid));
        return requestNo;
    }

    /** Uses up a request number given out for the body's vid. */
    private void takeRequest(JsonObject body) throws Fail {
        JsonElement vid = state("requests").remove(text(body, "requestNo"));
        if (vid == null || !vid.getAsString().equals(vidKey(text(body, "vid")))) {
            throw new Fail(REQUEST_UNKNOWN, "request unknown");
        }
    }

    /** A token that lets the product pages open the vid's more info. */
    private String vidAccessToken(JsonObject body) {
        String token = randomHex(16);
        state("vidAccessTokens").addProperty(token, vidKey(text(body, "vid")));
        return token;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            to.add(key, from.get(key));
        }
    }

    static String text(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static boolean verify(String publicKey, byte[] data, byte[] signature) {
        try {
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            verifier.update(data);
            return verifier.verify(signature);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static String hmac(String secretHex, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(fromHex(secretHex), "HmacSHA256"));
            return toHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return toHex(value);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
