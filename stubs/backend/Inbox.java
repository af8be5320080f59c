/*
 * A stand-in for the app's notification and logging endpoints, for runs and tests on this machine
 * (not part of the app). BackEndServer.start() registers them on its server; each start empties
 * what was kept before, so a run reads back what arrived since its server started.
 *
 * Endpoints:
 * - POST /v1/notification: a JSON notification request; keeps its "guidstring" and answers 204, or
 *   400 when the body is not JSON or has no guidstring.
 * - POST /v1/log/detailed and POST /v1/log/summary: a JSON log entry (level, message, timeStamp);
 *   keeps it with the endpoint's name ("detailed" or "summary") and answers 204, or 400 when a
 *   field is missing.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Inbox {

    /** A log entry as it arrived at one of the two logging endpoints. */
    public record Log(String endpoint, String level, String message, String timeStamp) {}

    private static final List<String> NOTIFICATIONS = new CopyOnWriteArrayList<>();
    private static final List<Log> LOGS = new CopyOnWriteArrayList<>();

    private Inbox() {}

    /** Adds the endpoints to the server and forgets what earlier servers received. */
    public static void register(HttpServer server) {
        NOTIFICATIONS.clear();
        LOGS.clear();
        server.createContext("/v1/notification", Inbox::notification);
        server.createContext("/v1/log/detailed", exchange -> log(exchange, "detailed"));
        server.createContext("/v1/log/summary", exchange -> log(exchange, "summary"));
    }

    /** The guidstrings of the notification requests received, in order. */
    public static List<String> notifications() {
        return List.copyOf(NOTIFICATIONS);
    }

    /** The log entries received, in order. */
    public static List<Log> logs() {
        return List.copyOf(LOGS);
    }

    private static void notification(HttpExchange exchange) throws IOException {
        JsonObject request = jsonBody(exchange);
        String guid = request == null ? null : BackEndServer.text(request.get("guidstring"));
        if (guid != null && !guid.isBlank()) NOTIFICATIONS.add(guid);
        answer(exchange, guid == null || guid.isBlank() ? 400 : 204);
    }

    private static void log(HttpExchange exchange, String endpoint) throws IOException {
        JsonObject entry = jsonBody(exchange);
        Log log = entry == null ? null : new Log(endpoint,
                BackEndServer.text(entry.get("level")), BackEndServer.text(entry.get("message")), BackEndServer.text(entry.get("timeStamp")));
        boolean complete = log != null && log.level() != null && log.message() != null && log.timeStamp() != null;
        if (complete) LOGS.add(log);
        answer(exchange, complete ? 204 : 400);
    }

    /** The body as a JSON object when the request is a POST of one, else null. */
    private static JsonObject jsonBody(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod())) return null;
        try {
            JsonElement json = JsonParser.parseString(body);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    private static void answer(HttpExchange exchange, int status) throws IOException {
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
