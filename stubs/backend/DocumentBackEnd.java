/*
 * A stand-in for the document-capture SDK's back end (com.lorvarex), for runs and tests on this
 * machine (not part of the app). BackEndServer.start() registers it on its server under /lorvarex/;
 * hostUrl() is the base URL a caller gives the SDK in its credentials. Each start forgets the tokens
 * and transactions of earlier servers.
 *
 * Every request carries "Authorization: Bearer <token>"; a token that issueToken() did not give out
 * is refused with 401.
 * - GET configuration: the session's configuration (user name, device settings, no geolocation).
 * - POST transactions: a new transaction with a fresh id, keeping the request (consumer reference,
 *   documents) and the X-Transaction-Metadata header; answers {"transactionId": id}.
 * - POST transactions/{id}/cancel: ends the transaction; later submissions to it are refused (409).
 * - POST transactions/{id}/documents?shape=&side=&recaptureCount=: stores the base64 JPEG image of
 *   the body on the transaction and answers the preflight judged from that image: its mean
 *   luminance (too dark below 60, too light above 200) and its focus (mean horizontal gradient
 *   below 8 is not in focus).
 * - POST transactions/{id}/barcode, /integrity, /echip, /echip/face, /liveness: keeps the body on the
 *   transaction.
 * - POST transactions/{id}/face: compares the face in the base64 JPEG image of the body with the face
 *   of the transaction's document (or, for a transaction without one, the face enrolled under its
 *   consumer reference) and answers {"faceMatchSucceeded": ...}; after the face end it is refused (409).
 * - POST transactions/{id}/face/end: closes the transaction's face step.
 * - POST enrolments: keeps the face of the body's image under its consumerRef and answers
 *   {"enrolmentResult": "ENROLLED"}, or "NO_FACE" when the image holds no face.
 * A face is found with the image engine's stand-in (c.a.a.g.e.FaceFitResult.detectFace); two faces match
 * when their regions, shrunk to 16 by 16 luminance samples, correlate by 0.8 or more.
 * An unknown transaction is answered 404.
 */
package backend;

import c.a.a.g.e.FaceFitResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

public final class DocumentBackEnd {

    /** A document image as received, with what the preflight found. */
    public record Document(String shape, String side, int recaptureCount, byte[] jpeg,
                           boolean tooDark, boolean tooLight, boolean notInFocus) {}

    /** A transaction and what was submitted to it. */
    public static final class Transaction {
        public final String id;
        public final String token;
        public final JsonObject request;
        public final String metadata;
        public final List<Document> documents = new CopyOnWriteArrayList<>();
        public final Map<String, String> submissions = new ConcurrentHashMap<>();
        public volatile boolean ended;
        public volatile Boolean faceMatched;
        public volatile boolean faceEnded;

        Transaction(String id, String token, JsonObject request, String metadata) {
            this.id = id;
            this.token = token;
            this.request = request;
            this.metadata = metadata;
        }
    }

    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final Map<String, Transaction> TRANSACTIONS = new ConcurrentHashMap<>();
    /** The faces enrolled (JPEG), by consumer reference. */
    public static final Map<String, byte[]> ENROLMENTS = new ConcurrentHashMap<>();
    private static volatile int port;

    private DocumentBackEnd() {}

    public static void register(HttpServer server) {
        TOKENS.clear();
        TRANSACTIONS.clear();
        ENROLMENTS.clear();
        port = server.getAddress().getPort();
        server.createContext("/lorvarex/", DocumentBackEnd::handle);
    }

    /** The base URL of the SDK's operations, as the SDK's credentials take it. */
    public static String hostUrl() {
        return "http://127.0.0.1:" + port + "/lorvarex/";
    }

    /** A fresh session token that the back end accepts from now on. */
    public static String issueToken() {
        String token = UUID.randomUUID().toString();
        TOKENS.add(token);
        return token;
    }

    public static Transaction transaction(String id) {
        return TRANSACTIONS.get(id);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        if (token == null || !TOKENS.contains(token)) {
            BackEndServer.respond(exchange, 401, "{}");
            return;
        }
        String[] path = exchange.getRequestURI().getPath().substring("/lorvarex/".length()).split("/");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path[0].equals("configuration")) {
            BackEndServer.respond(exchange, 200, configuration());
        } else if (path[0].equals("transactions") && path.length == 1) {
            String id = UUID.randomUUID().toString();
            TRANSACTIONS.put(id, new Transaction(id, token, JsonParser.parseString(body).getAsJsonObject(),
                    exchange.getRequestHeaders().getFirst("X-Transaction-Metadata")));
            JsonObject answer = new JsonObject();
            answer.addProperty("transactionId", id);
            BackEndServer.respond(exchange, 200, answer.toString());
        } else if (path[0].equals("enrolments")) {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            byte[] jpeg = Base64.getDecoder().decode(request.get("image").getAsString());
            boolean face = faceSignature(jpeg) != null;
            if (face) {
                ENROLMENTS.put(request.get("consumerRef").getAsString(), jpeg);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("enrolmentResult", face ? "ENROLLED" : "NO_FACE");
            BackEndServer.respond(exchange, 200, answer.toString());
        } else if (path[0].equals("transactions")) {
            Transaction transaction = TRANSACTIONS.get(path[1]);
            String operation = String.join("/", java.util.Arrays.copyOfRange(path, 2, path.length));
            if (transaction == null || !transaction.token.equals(token)) {
                BackEndServer.respond(exchange, 404, "{}");
            } else if (transaction.ended) {
                BackEndServer.respond(exchange, 409, "{}");
            } else if (operation.equals("cancel")) {
                transaction.ended = true;
                BackEndServer.respond(exchange, 200, "{}");
            } else if (operation.equals("documents")) {
                BackEndServer.respond(exchange, 200, document(transaction, BackEndServer.query(exchange), body));
            } else if (operation.equals("face") && transaction.faceEnded) {
                BackEndServer.respond(exchange, 409, "{}");
            } else if (operation.equals("face")) {
                byte[] face = Base64.getDecoder().decode(JsonParser.parseString(body).getAsJsonObject().get("image").getAsString());
                transaction.faceMatched = sameFace(face, referenceFace(transaction));
                JsonObject answer = new JsonObject();
                answer.addProperty("faceMatchSucceeded", transaction.faceMatched);
                BackEndServer.respond(exchange, 200, answer.toString());
            } else if (operation.equals("face/end")) {
                transaction.faceEnded = true;
                BackEndServer.respond(exchange, 200, "{}");
            } else if (List.of("barcode", "integrity", "echip", "echip/face", "liveness").contains(operation)) {
                transaction.submissions.put(operation, body);
                BackEndServer.respond(exchange, 200, "{}");
            } else {
                BackEndServer.respond(exchange, 404, "{}");
            }
        } else {
            BackEndServer.respond(exchange, 404, "{}");
        }
    }

    private static String configuration() {
        JsonObject timeouts = new JsonObject();
        timeouts.addProperty("acquireNfcConnection", 30);
        JsonObject retries = new JsonObject();
        retries.addProperty("echipReading", 2);
        JsonObject device = new JsonObject();
        device.addProperty("enableCameraOnDevice", "RearCamera");
        device.add("timeouts", timeouts);
        device.add("manualRetryAttempts", retries);
        JsonObject checks = new JsonObject();
        checks.addProperty("isGeoLocationRequired", false);
        JsonObject configuration = new JsonObject();
        configuration.add("deviceConfig", device);
        configuration.add("lorvarexAdditionalChecksDetails", checks);
        JsonObject answer = new JsonObject();
        answer.addProperty("userName", "document-capture");
        answer.add("configuration", configuration);
        return answer.toString();
    }

    private static String document(Transaction transaction, Map<String, String> query, String body) throws IOException {
        byte[] jpeg = Base64.getDecoder().decode(JsonParser.parseString(body).getAsJsonObject().get("image").getAsString());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        if (image == null) {
            throw new IOException("not an image");
        }
        long sum = 0;
        long gradient = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            int previous = -1;
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int luma = (299 * (rgb >> 16 & 0xff) + 587 * (rgb >> 8 & 0xff) + 114 * (rgb & 0xff)) / 1000;
                sum += luma;
                if (previous >= 0) {
                    gradient += Math.abs(luma - previous);
                }
                previous = luma;
            }
        }
        double brightness = (double) sum / ((long) image.getWidth() * image.getHeight());
        double sharpness = (double) gradient / ((long) Math.max(1, image.getWidth() - 1) * image.getHeight());
        Document document = new Document(query.get("shape"), query.get("side"),
                Integer.parseInt(query.getOrDefault("recaptureCount", "0")), jpeg,
                brightness < 60, brightness > 200, sharpness < 8);
        transaction.documents.add(document);
        JsonObject focus = new JsonObject();
        focus.addProperty("notInFocus", document.notInFocus());
        JsonObject histogram = new JsonObject();
        histogram.addProperty("tooDark", document.tooDark());
        histogram.addProperty("tooLight", document.tooLight());
        histogram.addProperty("tooSaturated", false);
        histogram.addProperty("tooUnsaturated", false);
        JsonObject preflight = new JsonObject();
        preflight.add("focus", focus);
        preflight.add("histogram", histogram);
        JsonObject answer = new JsonObject();
        answer.add("preflight", preflight);
        answer.addProperty("preflightSucceded", !document.tooDark() && !document.tooLight() && !document.notInFocus());
        return answer.toString();
    }

    /** The face of the transaction's first document that shows one, else the one enrolled for its consumer. */
    private static byte[] referenceFace(Transaction transaction) {
        for (Document document : transaction.documents) {
            if (faceSignature(document.jpeg()) != null) {
                return document.jpeg();
            }
        }
        return transaction.request.has("consumerReference")
                ? ENROLMENTS.get(transaction.request.get("consumerReference").getAsString()) : null;
    }

    private static boolean sameFace(byte[] jpeg, byte[] reference) throws IOException {
        double[] face = faceSignature(jpeg);
        double[] other = reference == null ? null : faceSignature(reference);
        if (face == null || other == null) {
            return false;
        }
        double correlation = 0;
        for (int i = 0; i < face.length; i++) {
            correlation += face[i] * other[i];
        }
        return correlation >= 0.8;
    }

    /** The image's face region as 16 by 16 luminance samples, scaled to zero mean and unit length; null without a face. */
    private static double[] faceSignature(byte[] jpeg) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(jpeg));
        } catch (IOException e) {
            return null;
        }
        if (image == null) {
            return null;
        }
        byte[] luma = new byte[image.getWidth() * image.getHeight()];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                luma[y * image.getWidth() + x] = (byte) ((299 * (rgb >> 16 & 0xff) + 587 * (rgb >> 8 & 0xff) + 114 * (rgb & 0xff)) / 1000);
            }
        }
        FaceFitResult face = FaceFitResult.detectFace(luma, image.getWidth(), image.getHeight());
        if (!face.isFound) {
            return null;
        }
        double[] samples = new double[256];
        double mean = 0;
        for (int i = 0; i < 256; i++) {
            int x = face.left + (2 * (i % 16) + 1) * face.width / 32;
            int y = face.top + (2 * (i / 16) + 1) * face.height / 32;
            samples[i] = luma[y * image.getWidth() + x] & 0xff;
            mean += samples[i] / 256;
        }
        double length = 0;
        for (int i = 0; i < 256; i++) {
            samples[i] -= mean;
            length += samples[i] * samples[i];
        }
        for (int i = 0; i < 256; i++) {
            samples[i] /= Math.max(1e-9, Math.sqrt(length));
        }
        return samples;
    }
}
