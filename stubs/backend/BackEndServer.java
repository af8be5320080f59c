/*
 * A stand-in for the app's back-end server, for runs and tests on this machine (not part of the app).
 *
 * An HTTP server on 127.0.0.1 at a free port. start() sets the system property nhs.local.port to
 * that port, which the app's LOCAL environment reads, so the app calls it once "local" is chosen as
 * the debug picker chooses it. The caller stops it with stop().
 *
 * Endpoints:
 * - GET /v1/configuration: the app configuration read from stubs/data/configuration.json, with
 *   minimumSupportedAndroidVersion replaced when the caller has set one.
 * - GET /authorize (the login service, the "stubbed" login environment): keeps the PKCE challenge,
 *   redirect URI and nonce under a fresh single-use code and redirects to the return path with it.
 *   A GP session's request (prompt=none with an asserted_login_identity, no PKCE) gets a code for
 *   that identity, redirected to its redirect_uri; such a code creates no app session.
 * - POST /v1/session: accepts a code once, when the verifier answers its challenge and the redirect
 *   URI and nonce match; answers the session, or 400 with a service-desk reference. A caller may set
 *   the status the service refuses sessions with (as for an account with no NHS number).
 * An endpoint is one handler method below, registered in start().
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BackEndServer {

    /** Maven runs the tests in app/, beside stubs/. */
    private static final Path DATA = Path.of("..", "stubs", "data");

    /** What an authorise request left for the session request that redeems its code; identity is a GP session's. */
    private record Grant(String challenge, String redirectUri, String nonce, String identity) {}

    private final Map<String, Grant> grants = new ConcurrentHashMap<>();
    private HttpServer server;
    private volatile String minimumSupportedAndroidVersion;
    private volatile int sessionRefusal;
    private int references;

    /** Starts the server and returns its port, which nhs.local.port now names. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/configuration", this::configuration);
        server.createContext("/authorize", this::authorize);
        server.createContext("/v1/session", this::session);
        FidoServer.serve(server);
        Inbox.register(server);
        DocumentBackEnd.register(server);
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("nhs.local.port", String.valueOf(port));
        return port;
    }

    public void stop() {
        server.stop(0);
    }

    /** The minimum version the configuration names from now on; null serves the data file's. */
    public void setMinimumSupportedAndroidVersion(String version) {
        minimumSupportedAndroidVersion = version;
    }

    /** From now on, sessions are refused with this status (0: created as the request allows). */
    public void setSessionRefusal(int status) {
        sessionRefusal = status;
    }

    private void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        // A GP session signs in the identity the web app asserts, with no user at the page and no PKCE.
        String identity = "none".equals(query.get("prompt")) ? query.get("asserted_login_identity") : null;
        if (identity == null
                && (!"S256".equals(query.get("code_challenge_method")) || query.get("code_challenge") == null)) {
            respond(exchange, 400, "{}");
            return;
        }
        String code = UUID.randomUUID().toString();
        grants.put(code, new Grant(query.get("code_challenge"), query.get("redirect_uri"), query.get("nonce"), identity));
        String state = query.get("state") == null ? "" : "&state=" + query.get("state");
        exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + "?code=" + code + state);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void session(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        Grant grant = grants.remove(text(request.get("authCode")));
        boolean answered = grant != null
                && Objects.equals(grant.challenge(), challengeOf(text(request.get("codeVerifier"))))
                && grant.redirectUri().equals(text(request.get("redirectUrl")))
                && Objects.equals(grant.nonce(), text(request.get("nonce")));
        int status = !answered ? 400 : sessionRefusal;
        if (status != 0) {
            JsonObject error = new JsonObject();
            error.addProperty("serviceDeskReference", "3s" + (++references));
            respond(exchange, status, error.toString());
            return;
        }
        JsonObject session = new JsonObject();
        session.addProperty("accessToken", UUID.randomUUID().toString());
        session.addProperty("sessionTimeout", 1200);
        session.addProperty("proofLevel", "P9");
        respond(exchange, 200, session.toString());
    }

    /** A JSON field as text; null when it is missing or null. FidoServer and Inbox read fields with it too. */
    static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static String challengeOf(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void configuration(HttpExchange exchange) throws IOException {
        JsonObject configuration = JsonParser.parseString(
                Files.readString(DATA.resolve("configuration.json"))).getAsJsonObject();
        if (minimumSupportedAndroidVersion != null) {
            configuration.addProperty("minimumSupportedAndroidVersion", minimumSupportedAndroidVersion);
        }
        respond(exchange, 200, configuration.toString());
    }

    /** The request's query parameters, decoded; DocumentBackEnd reads its own through it too. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** Answers with the JSON; FidoServer answers with it too. */
    static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
