/*
 * A stand-in for the app's back-end server, for runs and tests on this machine (not part of the app).
 *
 * An HTTP server on 127.0.0.1 at a free port. start() sets the system property nhs.local.port to
 * that port, which the app's LOCAL environment reads, so the app calls it once "local" is chosen as
 * the debug picker chooses it. The caller stops it with stop().
 *
 * Endpoints: GET /v1/configuration, the app configuration read from stubs/data/configuration.json,
 * with minimumSupportedAndroidVersion replaced when the caller has set one.
 * An endpoint is one handler method below, registered in start().
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class BackEndServer {

    /** Maven runs the tests in app/, beside stubs/. */
    private static final Path DATA = Path.of("..", "stubs", "data");

    private HttpServer server;
    private volatile String minimumSupportedAndroidVersion;

    /** Starts the server and returns its port, which nhs.local.port now names. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/configuration", this::configuration);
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

    private void configuration(HttpExchange exchange) throws IOException {
        JsonObject configuration = JsonParser.parseString(
                Files.readString(DATA.resolve("configuration.json"))).getAsJsonObject();
        if (minimumSupportedAndroidVersion != null) {
            configuration.addProperty("minimumSupportedAndroidVersion", minimumSupportedAndroidVersion);
        }
        respond(exchange, 200, configuration.toString());
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
