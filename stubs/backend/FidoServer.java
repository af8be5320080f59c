/*
 * A stand-in for the FIDO UAF server the app registers its biometric key with and signs in against
 * (not part of the app). BackEndServer.start() registers these endpoints on its own server, so the
 * app reaches them through its LOCAL environment.
 *
 * Every request is a POST of JSON, as FidoRequestSender sends it. Messages are the UAF 1.0 ones: a
 * response carries fcParams (Base64url of {appID, challenge, ...}) and one assertion, Base64url of
 * TLVs whose tags and lengths are two bytes each, low byte first.
 * - /regRequest {appID, keyID, username}: a registration request with a fresh challenge, kept for the
 *   username until a response uses it.
 * - /regResponse [{fcParams, assertions}]: checks that the challenge is one issued here for the app id,
 *   that the KRD's final challenge is the hash of fcParams and that the KRD is signed by the public key
 *   it carries; then stores that key under its key id for the user. Answers [{"status"}]: SUCCESS,
 *   INVALID_FINAL_CHALLENGE or INVALID_SIGNATURE.
 * - /deregRequest {appID, keyID, username}: deletes the key when it is the user's; answers "SUCCESS" or
 *   "FAILURE" (a JSON string and a newline).
 * - /authRequest {appID, keyID, username}: an authentication request with a fresh challenge.
 * - /authResponse [{fcParams, assertions}]: checks the challenge and final challenge as above and the
 *   signature over the signed data with the key stored for its key id; if good, answers with a fresh
 *   token for the user (the token the login URL carries), else 400.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FidoServer {

    public static final String APP_ID = "xarmain:nhs-app";
    static final int REG_ASSERTION = 0x3E01, AUTH_ASSERTION = 0x3E02, KRD = 0x3E03, SIGNED_DATA = 0x3E04,
            SIGNATURE = 0x2E06, ATTESTATION_BASIC_SURROGATE = 0x3E08, KEYID = 0x2E09, FINAL_CHALLENGE = 0x2E0A,
            PUB_KEY = 0x2E0C;

    /** One TLV: its tag, its value, and the whole entry as encoded. */
    public record Tlv(int tag, byte[] value, byte[] encoded) {}

    /** A registered key and the user it was registered for. */
    private record Registration(String username, PublicKey publicKey) {}

    private static volatile FidoServer latest;

    private final Map<String, String> challenges = new ConcurrentHashMap<>();
    private final Map<String, Registration> registrations = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Registers the endpoints on the back end's server. */
    static void serve(HttpServer server) {
        FidoServer fido = new FidoServer();
        server.createContext("/regRequest", fido.handler(fido::regRequest));
        server.createContext("/regResponse", fido.handler(fido::regResponse));
        server.createContext("/deregRequest", fido.handler(fido::deregRequest));
        server.createContext("/authRequest", fido.handler(fido::authRequest));
        server.createContext("/authResponse", fido.handler(fido::authResponse));
        latest = fido;
    }

    /** The FIDO server of the back end started last. */
    public static FidoServer latest() {
        return latest;
    }

    /** The user whose key is stored under this key id, or null. */
    public String userOf(String keyId) {
        Registration registration = registrations.get(keyId);
        return registration == null ? null : registration.username();
    }

    /** The user a sign-in token was issued to, or null. */
    public String userOfToken(String token) {
        return tokens.get(token);
    }

    private interface Endpoint {
        String answer(String body) throws GeneralSecurityException;
    }

    private HttpHandler handler(Endpoint endpoint) {
        return exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                BackEndServer.respond(exchange, 200, endpoint.answer(body));
            } catch (GeneralSecurityException | RuntimeException e) {
                BackEndServer.respond(exchange, 400, "\"" + e.getMessage() + "\"");
            }
        };
    }

    private String regRequest(String body) {
        return "[" + request("Reg", JsonParser.parseString(body).getAsJsonObject().get("username").getAsString()) + "]";
    }

    private String authRequest(String body) {
        return "[" + request("Auth", "") + "]";
    }

    private JsonObject request(String op, String username) {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        String challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        challenges.put(challenge, username);
        JsonObject upv = new JsonObject();
        upv.addProperty("major", 1);
        upv.addProperty("minor", 0);
        JsonObject header = new JsonObject();
        header.add("upv", upv);
        header.addProperty("op", op);
        header.addProperty("appID", APP_ID);
        header.addProperty("serverData", "");
        JsonObject request = new JsonObject();
        request.add("header", header);
        request.addProperty("challenge", challenge);
        request.addProperty("username", username);
        return request;
    }

    private String regResponse(String body) throws GeneralSecurityException {
        JsonObject response = JsonParser.parseString(body).getAsJsonArray().get(0).getAsJsonObject();
        String fcParams = response.get("fcParams").getAsString();
        String username = useChallenge(fcParams);
        List<Tlv> assertion = parse(value(parse(assertionOf(response)), REG_ASSERTION));
        Tlv krd = find(assertion, KRD);
        List<Tlv> fields = parse(krd.value());
        PublicKey publicKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(value(fields, PUB_KEY)));
        byte[] signature = value(parse(value(assertion, ATTESTATION_BASIC_SURROGATE)), SIGNATURE);
        String status;
        if (!Arrays.equals(value(fields, FINAL_CHALLENGE), sha256(fcParams))) {
            status = "INVALID_FINAL_CHALLENGE";
        } else if (!verifies(publicKey, krd.encoded(), signature)) {
            status = "INVALID_SIGNATURE";
        } else {
            status = "SUCCESS";
            registrations.put(new String(value(fields, KEYID), StandardCharsets.UTF_8), new Registration(username, publicKey));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        JsonArray replies = new JsonArray();
        replies.add(reply);
        return replies.toString();
    }

    private String deregRequest(String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String keyId = request.get("keyID").getAsString();
        Registration registration = registrations.get(keyId);
        boolean deleted = APP_ID.equals(request.get("appID").getAsString()) && registration != null
                && registration.username().equals(request.get("username").getAsString())
                && registrations.remove(keyId) != null;
        return deleted ? "\"SUCCESS\"\n" : "\"FAILURE\"\n";
    }

    private String authResponse(String body) throws GeneralSecurityException {
        JsonObject response = JsonParser.parseString(body).getAsJsonArray().get(0).getAsJsonObject();
        String fcParams = response.get("fcParams").getAsString();
        useChallenge(fcParams);
        List<Tlv> assertion = parse(value(parse(assertionOf(response)), AUTH_ASSERTION));
        Tlv signedData = find(assertion, SIGNED_DATA);
        List<Tlv> fields = parse(signedData.value());
        Registration registration = registrations.get(new String(value(fields, KEYID), StandardCharsets.UTF_8));
        if (registration == null || !Arrays.equals(value(fields, FINAL_CHALLENGE), sha256(fcParams))
                || !verifies(registration.publicKey(), signedData.encoded(), value(assertion, SIGNATURE))) {
            throw new GeneralSecurityException("assertion refused");
        }
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, registration.username());
        return token;
    }

    /** The challenge must be one issued here for the app id; it is used once. Returns its username. */
    private String useChallenge(String fcParams) {
        JsonObject params = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(fcParams), StandardCharsets.UTF_8)).getAsJsonObject();
        String username = APP_ID.equals(params.get("appID").getAsString())
                ? challenges.remove(params.get("challenge").getAsString()) : null;
        if (username == null) {
            throw new IllegalArgumentException("unknown challenge");
        }
        return username;
    }

    private static byte[] assertionOf(JsonObject response) {
        return Base64.getUrlDecoder().decode(
                response.getAsJsonArray("assertions").get(0).getAsJsonObject().get("assertion").getAsString());
    }

    /** The TLVs one after another in these bytes. */
    public static List<Tlv> parse(byte[] bytes) {
        List<Tlv> entries = new ArrayList<>();
        int i = 0;
        while (i < bytes.length) {
            int tag = (bytes[i] & 0xFF) | (bytes[i + 1] & 0xFF) << 8;
            int length = (bytes[i + 2] & 0xFF) | (bytes[i + 3] & 0xFF) << 8;
            entries.add(new Tlv(tag, Arrays.copyOfRange(bytes, i + 4, i + 4 + length), Arrays.copyOfRange(bytes, i, i + 4 + length)));
            i += 4 + length;
        }
        return entries;
    }

    private static Tlv find(List<Tlv> entries, int tag) {
        return entries.stream().filter(entry -> entry.tag() == tag).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no tag " + Integer.toHexString(tag)));
    }

    private static byte[] value(List<Tlv> entries, int tag) {
        return find(entries, tag).value();
    }

    public static boolean verifies(PublicKey publicKey, byte[] data, byte[] signature) throws GeneralSecurityException {
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(publicKey);
        verifier.update(data);
        return verifier.verify(signature);
    }

    private static byte[] sha256(String text) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
