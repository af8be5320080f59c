/*
 * A stand-in for the face-liveness SDK's verification server, for runs and tests on this machine (not
 * part of the app).
 *
 * A WebSocket endpoint on 127.0.0.1 at a free port: url() is ws://127.0.0.1:PORT/v1/liveness, the
 * URL the page passes to the SDK. issueToken() opens a session and gives its token; the client sends
 * it as the upgrade request's "Authorization: Bearer TOKEN". An unknown or spent token, or another
 * path, is refused at the upgrade.
 *
 * Each binary message is an Envelope (src/main/proto/jallelor/envelope.proto). The client's first is
 * its start: the session's token signed with the device key ("subject", SHA256withECDSA) and that
 * public key ("nonce", X.509 DER), both Base64. The server verifies the signature of the token it
 * issued with the key sent and keeps that key (verifiedKeys()) and the start (starts()); a start that doesn't verify, or a
 * frame before a verified start, closes the session with a reason and no result. A server started
 * with flashes (colour codes, "1" white and "0" black, e.g. "1010") answers a verified start with the
 * Envelope flash: that pattern as the JSON array of flash frames colour/ColourPattern reads
 * ([[{"type": "flash", "colour": "1"}], ...]). For each frame the
 * client streams, the server counts it, and counts a face region when the frame's "face" holds
 * [left, top, width, height] with a width and height above zero; it answers an Envelope whose
 * AckMessage names the frame's id, payload {"received": frames so far}. After framesNeeded frames it
 * sends the result {"frames", "faces", "passed"}, passed when at least facesNeeded frames had a face,
 * and closes with reason "done" once the client's telemetry of the result comes (kept), or a second
 * after the result when none comes (awaitClose() waits for a connection's close). With a pattern sent, the result also holds "flash": whether the
 * frames followed it, that is, the frames taken under a white flash (their "flash", "WHITE") have a
 * higher mean "luma" than those taken under a black one ("BLACK"), there are frames under both, and
 * no frame names a colour the pattern lacks (black, the SDK's padding, is always in it); passed
 * needs it too. A session's token serves one connection, so a close from the client
 * (a cancel closes with CLIENT_ABORT's number as its reason) ends the session without a result.
 *
 * After a verified start the server also keeps what the client reports beside its frames: each telemetry
 * payload's JSON text (telemetry()), each motion packet (motion()) and each log line (logs()).
 *
 * startTls(framesNeeded, facesNeeded, flashes) serves the same over TLS (url() is then wss://...): at start it makes
 * its own EC key and a self-signed certificate for 127.0.0.1 (certificate(); pin() is the bare Base64
 * SHA-256 of its public key, as the launch options give a pin). A client trusts it by trusting that
 * certificate.
 */
package backend;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Struct;
import com.google.protobuf.Value;
import com.jallelor.sdk.core.network.model.proto.AckMessageOuterClass.AckMessage;
import com.jallelor.sdk.core.network.model.proto.ClientLogOuterClass.ClientLog;
import com.jallelor.sdk.core.network.model.proto.ClientMotion.ClientMotionPacket;
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Envelope;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

public final class VerificationServer extends WebSocketServer {
    public static final String PATH = "/v1/liveness";

    /** One issued token's session: what its client has streamed so far. */
    private static final class Session {
        final String token;
        boolean used;
        boolean verified;
        boolean judged;
        int frames;
        int faces;
        int sent;
        // Per flash colour shown, "WHITE" and "BLACK": the frames taken under it and their luma's sum.
        final Map<String, double[]> lumaByFlash = new ConcurrentHashMap<>();
        boolean strayFlash;

        Session(String token) {
            this.token = token;
        }
    }

    private final int framesNeeded;
    private final int facesNeeded;
    private final String flashes;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final List<PublicKey> verifiedKeys = new CopyOnWriteArrayList<>();
    private final List<Struct> starts = new CopyOnWriteArrayList<>();
    private final List<String> telemetry = new CopyOnWriteArrayList<>();
    private final List<ClientMotionPacket> motion = new CopyOnWriteArrayList<>();
    private final List<ClientLog> logs = new CopyOnWriteArrayList<>();
    private X509Certificate certificate;
    private final Semaphore closed = new Semaphore(0);
    private final ScheduledExecutorService closer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "VerificationServer closer");
        thread.setDaemon(true);
        return thread;
    });

    private VerificationServer(int framesNeeded, int facesNeeded, String flashes) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.framesNeeded = framesNeeded;
        this.facesNeeded = facesNeeded;
        this.flashes = flashes;
        setReuseAddr(true);
    }

    /** Starts a server that judges a session after framesNeeded frames. */
    public static VerificationServer start(int framesNeeded, int facesNeeded) throws InterruptedException {
        return start(framesNeeded, facesNeeded, null);
    }

    /** Starts a server that also sends the flash pattern flashes ("1" white, "0" black) and checks that the frames follow it. */
    public static VerificationServer start(int framesNeeded, int facesNeeded, String flashes) throws InterruptedException {
        VerificationServer server = new VerificationServer(framesNeeded, facesNeeded, flashes);
        server.start();
        server.started.await();
        return server;
    }

    /** Starts a server like start() (flashes may be null), serving TLS with a certificate of its own made now. */
    public static VerificationServer startTls(int framesNeeded, int facesNeeded, String flashes) throws Exception {
        VerificationServer server = new VerificationServer(framesNeeded, facesNeeded, flashes);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=127.0.0.1");
        long now = System.currentTimeMillis();
        server.certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.valueOf(now), new Date(now - 60_000), new Date(now + 3_600_000), name, keys.getPublic())
                .addExtension(Extension.subjectAlternativeName, false,
                        new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")))
                .build(new JcaContentSignerBuilder("SHA256withECDSA").build(keys.getPrivate())));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("server", keys.getPrivate(), new char[0], new X509Certificate[] {server.certificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(store, new char[0]);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
        server.start();
        server.started.await();
        return server;
    }

    public String url() {
        return (certificate == null ? "ws" : "wss") + "://127.0.0.1:" + getPort() + PATH;
    }

    /** The TLS server's certificate (null for a plain one). */
    public X509Certificate certificate() {
        return certificate;
    }

    /** The bare Base64 SHA-256 of the certificate's public key (SPKI). */
    public String pin() throws GeneralSecurityException {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded()));
    }

    public String issueToken() {
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(token));
        return token;
    }

    /** The device keys whose start verified, in order. */
    public List<PublicKey> verifiedKeys() {
        return verifiedKeys;
    }

    /** The verified starts (their "labels": the device's), in order. */
    public List<Struct> starts() {
        return starts;
    }

    /** The telemetry payloads received, as JSON texts, in order. */
    public List<String> telemetry() {
        return telemetry;
    }

    /** The motion packets received, in order. */
    public List<ClientMotionPacket> motion() {
        return motion;
    }

    /** The client's log lines received, in order. */
    public List<ClientLog> logs() {
        return logs;
    }

    public void shutdown() throws InterruptedException {
        stop(1000);
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request)
            throws InvalidDataException {
        String credential = request.getFieldValue("Authorization");
        Session session = credential.startsWith("Bearer ") ? sessions.get(credential.substring(7)) : null;
        synchronized (this) {
            if (!PATH.equals(request.getResourceDescriptor()) || session == null || session.used) {
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "unknown token");
            }
            session.used = true;
        }
        conn.setAttachment(session);
        return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        Session session = conn.getAttachment();
        Envelope envelope;
        try {
            envelope = Envelope.parseFrom(message);
        } catch (InvalidProtocolBufferException e) {
            conn.close(CloseFrame.REFUSE, "not an Envelope");
            return;
        }
        if (envelope.hasStart()) {
            PublicKey key = verifiedKey(envelope.getStart(), session.token);
            if (key == null) {
                conn.close(CloseFrame.POLICY_VALIDATION, "signature not verified");
                return;
            }
            session.verified = true;
            verifiedKeys.add(key);
            starts.add(envelope.getStart());
            if (flashes != null) {
                StringBuilder frames = new StringBuilder();
                for (char colour : flashes.toCharArray()) {
                    frames.append(frames.length() == 0 ? "[" : ",").append("[{\"type\": \"flash\", \"colour\": \"").append(colour).append("\"}]");
                }
                send(conn, session, Envelope.newBuilder().setFlash(frames.append("]").toString()));
            }
            return;
        }
        if (!session.verified) {
            conn.close(CloseFrame.POLICY_VALIDATION, "no start");
            return;
        }
        if (envelope.hasTelemetry()) {
            telemetry.add(envelope.getTelemetry());
        } else if (envelope.hasMotion()) {
            motion.add(envelope.getMotion());
        } else if (envelope.hasLog()) {
            logs.add(envelope.getLog());
        }
        if (session.judged && envelope.hasTelemetry()) {
            conn.close(CloseFrame.NORMAL, "done");
            return;
        }
        if (!envelope.hasFrame() || session.frames >= framesNeeded) {
            return;
        }
        session.frames++;
        if (hasFace(envelope.getFrame())) {
            session.faces++;
        }
        String flash = envelope.getFrame().getFieldsOrDefault("flash", Value.getDefaultInstance()).getStringValue();
        if (flashes != null && !flash.isEmpty()) {
            if (flash.equals("BLACK") || flash.equals("WHITE") && flashes.contains("1")) {
                double[] taken = session.lumaByFlash.computeIfAbsent(flash, colour -> new double[2]);
                taken[0]++;
                taken[1] += envelope.getFrame().getFieldsOrDefault("luma", Value.getDefaultInstance()).getNumberValue();
            } else {
                session.strayFlash = true;
            }
        }
        Struct received = Struct.newBuilder().putFields("received", number(session.frames)).build();
        send(conn, session, Envelope.newBuilder().setAck(AckMessage.newBuilder()
                .setAckId(envelope.getId()).setPayload(Value.newBuilder().setStructValue(received))));
        if (session.frames == framesNeeded) {
            boolean followed = flashFollowed(session);
            Struct.Builder result = Struct.newBuilder()
                    .putFields("frames", number(session.frames))
                    .putFields("faces", number(session.faces))
                    .putFields("passed", Value.newBuilder().setBoolValue(session.faces >= facesNeeded && followed).build());
            if (flashes != null) {
                result.putFields("flash", Value.newBuilder().setBoolValue(followed).build());
            }
            send(conn, session, Envelope.newBuilder().setResult(result));
            // Closed at the client's next telemetry (its payload of the result) or, when none comes, a second later.
            session.judged = true;
            closer.schedule(() -> conn.close(CloseFrame.NORMAL, "done"), 1, TimeUnit.SECONDS);
        }
    }

    /** The start's public key when its signature of the token verifies with it, else null. */
    private static PublicKey verifiedKey(Struct start, String token) {
        try {
            Base64.Decoder base64 = Base64.getDecoder();
            PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(
                    base64.decode(start.getFieldsOrDefault("nonce", Value.getDefaultInstance()).getStringValue())));
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(key);
            signature.update(token.getBytes(StandardCharsets.UTF_8));
            byte[] signed = base64.decode(start.getFieldsOrDefault("subject", Value.getDefaultInstance()).getStringValue());
            return signature.verify(signed) ? key : null;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether the frames followed the pattern sent (true when none was): brighter under white flashes than under black ones. */
    private boolean flashFollowed(Session session) {
        if (flashes == null) {
            return true;
        }
        double[] white = session.lumaByFlash.get("WHITE");
        double[] black = session.lumaByFlash.get("BLACK");
        return !session.strayFlash && white != null && black != null && white[1] / white[0] > black[1] / black[0];
    }

    private static boolean hasFace(Struct frame) {
        Value face = frame.getFieldsOrDefault("face", Value.getDefaultInstance());
        List<Value> bounds = face.getListValue().getValuesList();
        return bounds.size() == 4 && bounds.get(2).getNumberValue() > 0 && bounds.get(3).getNumberValue() > 0;
    }

    private static Value number(int n) {
        return Value.newBuilder().setNumberValue(n).build();
    }

    private static void send(WebSocket conn, Session session, Envelope.Builder envelope) {
        conn.send(envelope.setId(++session.sent).build().toByteArray());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        closed.release();
    }

    /** Waits (up to 10 s) until a connection has closed; whether one has. */
    public boolean awaitClose() throws InterruptedException {
        return closed.tryAcquire(10, TimeUnit.SECONDS);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
