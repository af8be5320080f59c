package com.jallelor.sdk.core.request

import backend.VerificationServer
import biometric.SoftwareAndroidKeyStore
import com.google.protobuf.ListValue
import com.google.protobuf.Struct
import com.google.protobuf.Value
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.defaults.ClientSession
import com.jallelor.sdk.core.defaults.Defaults
import com.jallelor.sdk.core.defaults.SessionRequest
import com.jallelor.sdk.core.defaults.SessionSettings
import com.jallelor.sdk.core.device2.LabelledItem
import com.jallelor.sdk.core.capture.CaptureCallback
import com.jallelor.sdk.core.json.CaptureCallbacks
import com.jallelor.sdk.core.json.CaptureSession
import com.jallelor.sdk.core.keystore.deviceKeySigner
import com.jallelor.sdk.core.motion.ActivityStateHelper
import com.jallelor.sdk.core.network.model.proto.ClientLogOuterClass.LogLevel
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Envelope
import com.jallelor.sdk.core.result.LogEvent
import com.jallelor.sdk.core.state.SharedPreferencesSettingsStore
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.ErrorCode
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The session's connection (DefaultRequestFactory, WebSocketClient) against the stand-in verification server,
 * which takes frames only after a start message whose token signature verifies with the device key it carries.
 */
@RunWith(RobolectricTestRunner::class)
class WebSocketClientTest {

    private val server = VerificationServer.start(3, 2)

    @Before
    fun keyStore() = SoftwareAndroidKeyStore.install()

    @After
    fun stop() = server.shutdown()

    private val app = RuntimeEnvironment.getApplication()

    /** The session's start (defaults/ClientSession with the device key). */
    private fun clientSession(token: String) = ClientSession(
        app, token, SessionRequest(object : JalleLor.Listener {}), LabelledItem("maker", "model", "board"),
        MutableStateFlow(SessionSettings(emptySet())), MutableStateFlow(null), deviceKeySigner(app), ActivityStateHelper(),
    )

    /** The start message the capture session sends first (json/CaptureSession). */
    private fun start(token: String): Envelope = CaptureSession.startMessage(clientSession(token))

    /** Records what reaches the session's callback, in order. */
    private class Heard : SocketHandler.SocketCallback {
        val events = LinkedBlockingQueue<Any>()
        override fun onConnected() { events.add("connected") }
        override fun onDisconnected() { events.add("disconnected") }
        override fun onError(message: String) { events.add("error: $message") }
        override fun onClosing(reason: String) { events.add("closing: $reason") }
        override fun onMessage(bytes: ByteArray) { events.add(Envelope.parseFrom(bytes)) }
        fun next(): Any = events.poll(20, TimeUnit.SECONDS) ?: throw AssertionError("nothing heard in 20 s")
        fun envelope(): Envelope = next().let { it as? Envelope ?: throw AssertionError("heard $it") }
    }

    private fun connect(token: String): Pair<SocketHandler, Heard> {
        val socket = DefaultRequestFactory(server.url()).createRequest(token, Defaults.ProveRequest())
        return socket to Heard().also { socket.setListener(it) }
    }

    private fun frame(id: Int, face: List<Double>?) = Envelope.newBuilder().setId(id).setFrame(
        Struct.newBuilder().apply {
            if (face != null) putFields("face", Value.newBuilder().setListValue(ListValue.newBuilder()
                .addAllValues(face.map { Value.newBuilder().setNumberValue(it).build() })).build())
        }
    ).build().toByteArray()

    @Test
    fun framesStreamedAreAcknowledgedAndJudged() {
        val token = server.issueToken()
        val (socket, heard) = connect(token)
        assertEquals("connected", heard.next())
        assertTrue(socket.isOpen())
        socket.sendBytes(start(token).toByteArray())
        socket.sendBytes(frame(1, listOf(10.0, 20.0, 100.0, 120.0)))
        socket.sendBytes(frame(2, null))
        socket.sendBytes(frame(3, listOf(12.0, 22.0, 98.0, 118.0)))
        for (id in 1..3) {
            val ack = heard.envelope().ack
            assertEquals(id, ack.ackId)
            assertEquals(id.toDouble(), ack.payload.structValue.fieldsMap["received"]!!.numberValue, 0.0)
        }
        val result = heard.envelope().result.fieldsMap
        assertEquals(3.0, result["frames"]!!.numberValue, 0.0)
        assertEquals(2.0, result["faces"]!!.numberValue, 0.0)
        assertTrue(result["passed"]!!.boolValue)
        assertEquals("closing: done", heard.next())
        assertEquals(1, server.verifiedKeys().size)
    }

    @Test
    fun aStartSignedWithAnotherKeyOrNoStartIsRefusedWithoutAResult() {
        val token = server.issueToken()
        val other = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        val forged = Signature.getInstance("SHA256withECDSA").run { initSign(other.private); update(token.toByteArray()); sign() }
        val sent = start(token)
        val (socket, heard) = connect(token)
        assertEquals("connected", heard.next())
        socket.sendBytes(sent.toBuilder().setStart(sent.start.toBuilder()
            .putFields("subject", Value.newBuilder().setStringValue(Base64.getEncoder().encodeToString(forged)).build())).build().toByteArray())
        socket.sendBytes(frame(1, listOf(10.0, 20.0, 100.0, 120.0)))
        assertEquals("closing: signature not verified", heard.next())

        val (unsigned, refused) = connect(server.issueToken())
        assertEquals("connected", refused.next())
        unsigned.sendBytes(frame(1, listOf(10.0, 20.0, 100.0, 120.0)))
        assertEquals("closing: no start", refused.next())
        assertTrue(server.verifiedKeys().isEmpty())
    }

    @Test
    fun aLogLineOfTheCaptureSessionReachesTheServerWithItsLevel() {
        val token = server.issueToken()
        val ignored = Proxy.newProxyInstance(CaptureCallbacks.CaptureListener::class.java.classLoader,
            arrayOf(CaptureCallbacks.CaptureListener::class.java)) { _, _, _ -> null } as CaptureCallbacks.CaptureListener
        val session = CaptureSession.Factory(clientSession(token)).createSession(
            app, SharedPreferencesSettingsStore(app), token, "", Defaults.ProveRequest(), { _, _ -> error("no request") },
            object : CaptureCallback {}, server.url(), ignored,
        )
        session.log(LogEvent("camera busy", LogEvent.LogLevel.ERROR))
        val deadline = System.currentTimeMillis() + 20_000
        while (server.logs().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val line = server.logs().single()
        assertEquals(LogLevel.ERROR, line.level)
        assertEquals("camera busy", line.message)
        session.finishCapture()
    }

    @Test
    fun anUnknownTokenIsRefusedAndACancelSpendsTheToken() {
        val (refused, heard) = connect("not-issued")
        assertTrue((heard.next() as String).startsWith("error: Expected HTTP 101"))
        assertFalse(refused.isOpen())

        val token = server.issueToken()
        val (socket, first) = connect(token)
        assertEquals("connected", first.next())
        socket.sendText(ErrorCode.CLIENT_ABORT.number.toString())
        assertFalse(socket.isOpen())
        assertTrue((connect(token).second.next() as String).startsWith("error: "))
    }
}
