package com.jallelor.sdk.core.config

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.webkit.WebView
import android.widget.TextView
import com.fenlalin.online.nhsonline.ScreenText
import com.jallelor.sdk.R
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.NativeBridge
import com.jallelor.sdk.api.exception.CaptureAlreadyActiveException
import com.jallelor.sdk.api.exception.NetworkException
import com.jallelor.sdk.api.exception.ServerException
import com.jallelor.sdk.api.exception.SessionCannotBeStartedTwiceException
import backend.VerificationServer
import biometric.SoftwareAndroidKeyStore
import com.jallelor.sdk.core.animation.OvalOverlayView
import com.jallelor.sdk.core.camera.Camera1Controller
import com.jallelor.sdk.core.coroutine.LandscapeOrientation
import com.jallelor.sdk.core.coroutine.PortraitOrientation
import com.jallelor.sdk.core.coroutine.VerificationActivity
import com.jallelor.sdk.core.defaults.SessionController
import com.jallelor.sdk.core.filter.SuspendRunner
import com.jallelor.sdk.core.motion.SessionManager
import com.jallelor.sdk.core.state2.AuthenticationFlow
import com.jallelor.sdk.core.state2.CancelReason
import gl.GlesRecorder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import com.jallelor.sdk.core.network.model.proto.ClientMotion.MotionStatus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.lang.ref.WeakReference
import java.security.Key
import java.security.KeyFactorySpi
import java.security.KeyStore
import java.security.Security
import java.security.cert.X509Certificate
import java.security.spec.InvalidKeySpecException
import java.security.spec.KeySpec
import java.util.Base64
import java.util.concurrent.CountDownLatch

/**
 * A face-liveness session from the SDK's factory through the session manager to the verification
 * screen, and the screen's answers back to the page that started it through NativeBridge.
 */
@RunWith(RobolectricTestRunner::class)
class FaceSessionTest {

    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    private val sensorManager = host.getSystemService(SensorManager::class.java)
    private val motionSensors = mapOf(Sensor.TYPE_ACCELEROMETER to "accelerometer", Sensor.TYPE_GYROSCOPE to "gyroscope")
        .map { (type, name) -> ShadowSensor.newInstance(type).also { shadowOf(it).setName(name) } }

    private var screen: VerificationActivity? = null

    /** The session and its engine (SdkCoreComponent) of the last [captureFromThePage]. */
    private var session: SessionController? = null
    private var core: SdkCoreComponent? = null

    /**
     * Whether the [scopes] (by default the last session's, its engine's and its capture engine's) have ended (waiting for
     * them), each holder of the test's sessions stopped, not just cancelled (CoroutineJobHolder logs one that wasn't).
     */
    private fun released(scopes: List<CoroutineScope> = listOf(session!!, core!!, core!!.engine!!)): Boolean {
        ScreenText.awaitMain { scopes.all { it.coroutineContext.job.isCompleted } }
        return scopes.all { it.coroutineContext.job.isCompleted } && ShadowLog.getLogs().none { "stop() was not called" in it.msg }
    }

    /** The verification screen the SDK asked for (in the orientation of [screenClass]), started as Android would start it. */
    private fun awaitScreen(screenClass: Class<out VerificationActivity> = PortraitOrientation::class.java): VerificationActivity {
        var started: android.content.Intent? = null
        ScreenText.awaitMain {
            started = shadowOf(host).nextStartedActivity
            started != null
        }
        assertEquals(screenClass.name, started!!.component!!.className)
        return Robolectric.buildActivity(screenClass, started).setup().get().also { screen = it }
    }

    /** A page's WebView with the bridge, on which the page has started a session with its launch [options]. */
    private fun pageWithSession(token: String = "the-token", url: String = "ws://127.0.0.1:9/stream", options: String = "{}"): WebView {
        val page = WebView(host)
        NativeBridge().install(page, debug = false)
        (shadowOf(page).getJavascriptInterface("JallelorNativeBridge") as NativeBridge).start(token, url, options)
        return page
    }

    /**
     * The phone (as Camera1ControllerTest describes it): a rear and a front camera, the camera permission
     * granted, the Keystore, an accelerometer and a gyroscope.
     */
    private fun phone() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
        for (id in 0..1) Camera.open(id).apply { parameters.set("focal-length", "4.2"); release() }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        SoftwareAndroidKeyStore.install()
        motionSensors.forEach { shadowOf(sensorManager).addSensor(it) }
    }

    /** Runs [block] with the JVM's default trust store holding only [certificate] (a TLS stand-in's). */
    private fun <T> trusting(certificate: X509Certificate, block: () -> T): T {
        val file = File.createTempFile("trust", ".p12")
        KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("stand-in", certificate) }
            .store(file.outputStream(), "trust".toCharArray())
        val properties = mapOf("javax.net.ssl.trustStore" to file.path, "javax.net.ssl.trustStoreType" to "PKCS12", "javax.net.ssl.trustStorePassword" to "trust")
        val before = properties.keys.associateWith { System.getProperty(it) }
        properties.forEach { (key, value) -> System.setProperty(key, value) }
        try {
            return block()
        } finally {
            before.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
            file.delete()
        }
    }

    /**
     * A front camera's NV21 frame, 640 x 480: a bright face with two dark eyes (as FaceDetectionTest
     * draws it), or none, lit by a screen of brightness [light] (0..1: up to 64 levels brighter).
     */
    private fun frame(face: Boolean, light: Float = 0f): ByteArray {
        val (centreX, eyesY, eyes) = Triple(320f, 215f, 70f)
        val frame = ByteArray(640 * 480 * 3 / 2) { 128.toByte() }
        for (y in 0 until 480) for (x in 0 until 640) {
            val dx = (x - centreX) / (1.1f * eyes)
            val dy = (y - eyesY - eyes / 2) / (1.5f * eyes)
            val eye = listOf(centreX - eyes / 2, centreX + eyes / 2).any { (x - it) * (x - it) + (y - eyesY) * (y - eyesY) <= 64 }
            frame[y * 640 + x] = ((if (!face || dx * dx + dy * dy > 1) 31 else if (eye) 20 else 184) + (64 * light).toInt()).toByte()
        }
        return frame
    }

    /**
     * The page starts a session with the stand-in [server]'s token and its launch [options]; on the
     * [phone], once the screen holds the permission and the session samples the motion sensors, the
     * phone moves (a reading of each sensor) and its front camera gives three [frame]s, each to its
     * preview callback and, as a device's camera queues it, into its preview texture. The server
     * (by default one that judges after three frames, passing two with a face) judges once it has
     * verified the start message's token signature with the device key it carries. Gives the page's reply.
     * With [followed] (for a server that sends a flash pattern), the camera gives frames until the
     * page's reply, each lit by the screen's brightness as it is shown, or, not [followed], by its opposite.
     * With [cancel], the page cancels the session (INTEGRATION) or the user presses back (USER) once the camera previews, instead.
     * With [slowKey], the Keystore takes a second to tell the new key's details ([SlowKeyInfo]).
     */
    private fun captureFromThePage(
        face: Boolean, server: VerificationServer = VerificationServer.start(3, 2), options: String = "{}",
        screenClass: Class<out VerificationActivity> = PortraitOrientation::class.java, followed: Boolean? = null,
        cancel: CancelReason? = null, slowKey: Boolean = false,
    ): String {
        phone()
        if (slowKey) Security.getProvider("AndroidKeyStore")["KeyFactory.EC"] = SlowKeyInfo::class.java.name
        try {
            val page = pageWithSession(server.issueToken(), server.url(), options)
            val screen = awaitScreen(screenClass)
            val prompt = screen.findViewById<TextView>(R.id.jallelor__titleTextView)!!
            ScreenText.awaitMain { prompt.text.isNotEmpty() }
            assertTrue(screen.findViewById<android.view.View>(R.id.jallelor__hovalView) is OvalOverlayView)

            session = SessionManager.currentSession() as SessionController
            val engine = session!!.engine as SdkCoreComponent
            core = engine
            var camera: Camera? = null
            ScreenText.awaitMain {
                camera = engine.camera?.let { Camera1Controller.getCamera(it) }
                camera?.let { shadowOf(it).isPreviewing } == true
            }
            // The capture engine's machine leaves Starting once the preview has its size.
            ScreenText.awaitMain { engine.engine?.stateMachine?.state == AuthenticationFlow.State.Idle }
            if (cancel != null) {
                if (cancel == CancelReason.USER) screen.onBackPressedDispatcher.onBackPressed()
                else (shadowOf(page).getJavascriptInterface("JallelorNativeBridge") as NativeBridge).cancel()
                return awaitReply(page)
            }
            assertEquals(1, ShadowCamera.getLastOpenedCameraId())
            // The camera previews on the screen's preview texture (the renderer's).
            val texture = ReflectionHelpers.getField<SurfaceTexture>(engine.camera, "surfaceTexture")
            assertSame(engine.screen.texture.value, texture)
            fun give(frame: ByteArray) {
                shadowOf(camera).invokePreviewCallback(frame)
                ReflectionHelpers.callStaticMethod<Unit>(
                    SurfaceTexture::class.java, "postEventFromNative", ClassParameter.from(WeakReference::class.java, WeakReference(texture)),
                )
            }
            ScreenText.awaitMain { shadowOf(sensorManager).listeners.isNotEmpty() }
            for ((sensor, values) in motionSensors.zip(listOf(floatArrayOf(0f, 0f, 9.81f), floatArrayOf(0.981f, 0f, 0f)))) {
                shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build())
            }
            if (followed == null) repeat(3) { give(frame(face)) }
            else ScreenText.awaitMain {
                val light = screen.window.attributes.screenBrightness.coerceIn(0f, 1f)
                give(frame(face, if (followed) light else 1 - light))
                shadowOf(page).lastEvaluatedJavascript != null
            }
            return awaitReply(page).also {
                assertTrue(server.awaitClose())
                // The server verified the token's signature with the device key: the Keystore's key under the SDK's alias.
                val deviceKey = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getCertificate("com.jallelor.sdk").publicKey
                assertArrayEquals(deviceKey.encoded, server.verifiedKeys().single().encoded)
            }
        } finally {
            server.shutdown()
        }
    }

    /** The Keystore's key details (KeyInfo), which it gives slowly, as a device's may give a new key's; the stand-in has none. */
    class SlowKeyInfo : KeyFactorySpi() {
        override fun <T : KeySpec> engineGetKeySpec(key: Key, keySpec: Class<T>): T {
            Thread.sleep(1000)
            throw InvalidKeySpecException("no key details")
        }
        override fun engineGeneratePublic(keySpec: KeySpec) = throw InvalidKeySpecException()
        override fun engineGeneratePrivate(keySpec: KeySpec) = throw InvalidKeySpecException()
        override fun engineTranslateKey(key: Key) = throw InvalidKeySpecException()
    }

    private fun awaitReply(page: WebView): String {
        ScreenText.awaitMain { shadowOf(page).lastEvaluatedJavascript != null }
        return shadowOf(page).lastEvaluatedJavascript
    }

    @Test
    fun aSessionFromTheFactoryStartsOnceThroughTheSessionManagerAndASecondCaptureIsRefused() {
        val listener = object : JalleLor.Listener {}
        val session = SessionFactory.SessionCreator.createSession(SdkSessionFactory(host, listener), JalleLor.LaunchConfig.fromJson(host, JSONObject("{}")), "ws://127.0.0.1:9/stream", "the-token")
        session.start()
        awaitScreen()
        assertSame(session, SessionManager.currentSession())
        assertEquals(JalleLor.Event.Started, SessionManager.events().value!!.event)
        assertTrue(runCatching { session.start() }.exceptionOrNull() is SessionCannotBeStartedTwiceException)

        val second = SessionFactory.SessionCreator.createSession(SdkSessionFactory(host, listener), JalleLor.LaunchConfig.fromJson(host, JSONObject("{}")), "ws://127.0.0.1:9/stream", "other-token")
        second.start()
        ScreenText.awaitMain { SessionManager.events().value!!.session === second }
        val refused = SessionManager.events().value!!.event as JalleLor.Event.Failed
        assertTrue(refused.exception is CaptureAlreadyActiveException)
        assertSame(session, SessionManager.currentSession())

        session.cancel()
        ScreenText.awaitMain { SessionManager.events().value!!.session === session }
        assertTrue(SessionManager.events().value!!.event is JalleLor.Event.Cancelled)
    }

    @Test
    fun aSecondStartFromThePageIsRefusedAndThePagesCancelStillReachesTheRunningSession() {
        val page = pageWithSession()
        awaitScreen()
        val bridge = shadowOf(page).getJavascriptInterface("JallelorNativeBridge") as NativeBridge
        bridge.start("other-token", "ws://127.0.0.1:9/stream", "{}")
        assertEquals("window.jallelorNativeCallbacks.failed(\"error_client\")", awaitReply(page))
        val refused = SessionManager.events().value!!.session as SessionController
        val running = SessionManager.currentSession() as SessionController
        val engine = running.engine as SdkCoreComponent
        bridge.cancel()
        ScreenText.awaitMain { "cancelled" in shadowOf(page).lastEvaluatedJavascript }
        assertEquals("window.jallelorNativeCallbacks.cancelled(\"canceled_integration\")", shadowOf(page).lastEvaluatedJavascript)
        // The refused session and the cancelled one are released, each stopped.
        assertTrue(released(listOf(refused, running, engine)))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun framesWithAFaceStreamedToTheServerCompleteThePagesSession() {
        // A phone the SDK knows (device2/DeviceListFactory, matched whatever the case): the session's device is its entry.
        ShadowBuild.setManufacturer("XIAOMI"); ShadowBuild.setModel("Mi MIX 2"); ShadowBuild.setHardware("qcom")
        val server = VerificationServer.start(3, 2)
        // A fresh Keystore, slow with the new key as at an install's first capture: the start still reaches the server first.
        assertEquals("window.jallelorNativeCallbacks.completed()", captureFromThePage(face = true, server, slowKey = true))
        assertEquals("manufacturer:Xiaomi", server.starts().single().getFieldsOrThrow("labels").listValue.getValues(0).stringValue)
        assertTrue(released())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theScreensRendererDrawsTheCameraPreviewWithItsPassesForEachCameraFrame() {
        GlesRecorder.reset()
        captureFromThePage(face = true, options = JSONObject().put("theme", JSONObject().put("name", "natural").put("style", "blur")).toString())
        val drawn = CountDownLatch(1)
        screen!!.findViewById<SuspendRunner>(R.id.jallelor__rendererView)!!.queueEvent { drawn.countDown() }
        drawn.await()
        // Each frame (the surface's first, then one per camera frame) draws the eight passes, the preview's,
        // the masks' (oval blur, round corners, vignette) and the flash's, over the camera's texture.
        val passes = GlesRecorder.attached.keys.toList()
        assertEquals(8, GlesRecorder.linked.size)
        assertEquals(List(1 + 3) { passes }.flatten(), GlesRecorder.draws)
        assertEquals(GlesRecorder.textures, GlesRecorder.drawnTextures.toSet())
        // The theme's blur: the oval's surround is drawn blurred (BlurProcessor's factor 1).
        assertEquals(1f, GlesRecorder.uniforms.values.single { "innerHovalBlurFactor" in it }["innerHovalBlurFactor"]!![0], 0f)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun framesWithoutAFaceFailThePagesSessionWithTheServersVerdict() {
        assertEquals("window.jallelorNativeCallbacks.failed(\"error_client\")", captureFromThePage(face = false))
        // The server's verdict, not another failure under the same key.
        assertTrue((SessionManager.events().value!!.event as JalleLor.Event.Failed).exception is ServerException)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theEnginesStateMachineFollowsTheSession() {
        // Starting -> Idle on the preview's size (captureFromThePage checks it); the server's failure: Idle -> Paused.
        captureFromThePage(face = false)
        val machine = core!!.engine!!.stateMachine
        ScreenText.awaitMain { machine.state == AuthenticationFlow.State.Paused }
        assertEquals(AuthenticationFlow.State.Paused, machine.state)
        assertTrue(released())
        // The page's cancel: Idle -> Paused.
        assertEquals("window.jallelorNativeCallbacks.cancelled(\"canceled_integration\")", captureFromThePage(face = true, cancel = CancelReason.INTEGRATION))
        assertEquals(AuthenticationFlow.State.Paused, core!!.engine!!.stateMachine.state)
        // The user's back press, as the page's cancel (Canceled(USER)): Idle -> Paused.
        assertEquals("window.jallelorNativeCallbacks.cancelled(\"canceled_user\")", captureFromThePage(face = true, cancel = CancelReason.USER))
        ScreenText.awaitMain { core!!.engine!!.stateMachine.state == AuthenticationFlow.State.Paused }
        assertEquals(AuthenticationFlow.State.Paused, core!!.engine!!.stateMachine.state)
        assertTrue(released())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun framesThatDontFollowTheFlashPatternFailThePagesSession() {
        assertEquals("window.jallelorNativeCallbacks.failed(\"error_client\")", captureFromThePage(true, VerificationServer.start(24, 2, "1010"), followed = false))
        val failure = (SessionManager.events().value!!.event as JalleLor.Event.Failed).exception
        assertTrue(failure is ServerException && failure.message!!.endsWith("the frames did not follow the flash pattern"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSessionWithLaunchOptionsPinningTheServerDrawsFollowsTheFlashAndSendsItsTelemetryAndMotion() {
        GlesRecorder.reset()
        val server = VerificationServer.startTls(24, 2, "1010")
        val options = JSONObject()
            .put("theme", JSONObject().put("name", "line_drawing").put("style", "vibrant").put("foreground_color", "#FF0000"))
            .put("orientation", "landscape")
            .put("certificates", JSONArray().put(server.pin()))
        val reply = trusting(server.certificate()) {
            captureFromThePage(true, server, options.toString(), LandscapeOrientation::class.java, followed = true)
        }
        // Completed: the server verified the token's signature and found the frames' luma following its flashes.
        assertEquals("window.jallelorNativeCallbacks.completed()", reply)
        // The line drawing's foreground colour is the oval's.
        assertEquals(0xFFFF0000.toInt(), ReflectionHelpers.getField<Int>(screen!!.findViewById<OvalOverlayView>(R.id.jallelor__hovalView), "foregroundColor"))
        // The screen's renderer drew its passes (the preview and the masks) over the camera's texture.
        assertEquals(8, GlesRecorder.linked.size)
        assertTrue(GlesRecorder.draws.containsAll(GlesRecorder.attached.keys))
        assertEquals(GlesRecorder.textures, GlesRecorder.drawnTextures.toSet())

        // Telemetry: the connection's payload with the device's details, the stream's at the first frame, its end's at the result.
        val telemetry = server.telemetry().map { JSONObject(it) }
        assertEquals(listOf("connected", "streaming", "streamed"), telemetry.map { it.getString("event_type") })
        assertEquals(Build.MODEL, telemetry[0].getJSONObject("device_info").getString("model"))
        // Motion: one packet before each frame; the first holds the readings (in g), the later ones none.
        val motion = server.motion()
        assertEquals((1..motion.size).toList(), motion.map { it.version })
        assertEquals(1f, motion[0].accelerometer.samplesList.single().z, 1e-6f)
        assertEquals(0.1f, motion[0].gyroscope.samplesList.single().x, 1e-6f)
        assertEquals(MotionStatus.INITIALIZED, motion[0].claimStateSeries.samplesList.single().state)
        assertEquals(0, motion[1].accelerometer.samplesCount)
    }

    @Test
    fun malformedLaunchOptionsEndThePagesCallWithTheCodesError() {
        // A null certificate pin (an empty entry) is refused before any session starts.
        val page = pageWithSession(options = """{"certificates": ["AAAA",,"BBBB"]}""")
        assertEquals("window.jallelorNativeCallbacks.failed(\"error_client\")", awaitReply(page))
        // So are options that aren't JSON.
        assertEquals("window.jallelorNativeCallbacks.failed(\"error_client\")", awaitReply(pageWithSession(options = """{"orientation": "landscape"""")))
    }

    @Test
    fun aPinThatTheServersCertificateDoesNotHoldFailsTheSessionWithTheNetworkKey() {
        phone()
        val server = VerificationServer.startTls(3, 2, null)
        try {
            val otherKey = Base64.getEncoder().encodeToString(ByteArray(32))
            val reply = trusting(server.certificate()) {
                val page = pageWithSession(server.issueToken(), server.url(), JSONObject().put("certificates", JSONArray().put(otherKey)).toString())
                awaitScreen()
                awaitReply(page)
            }
            assertEquals("window.jallelorNativeCallbacks.failed(\"error_network\")", reply)
            // Refused for the pin (the certificate itself is trusted), before any message reached the server.
            val failure = (SessionManager.events().value!!.event as JalleLor.Event.Failed).exception
            assertTrue(failure.toString(), failure is NetworkException && failure.message!!.startsWith("Certificate pinning failure"))
            assertTrue(server.verifiedKeys().isEmpty())
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun theScreenShowsItsOvalAndPromptAndABackPressIsTheUsersCancel() {
        val page = pageWithSession()
        val screen = awaitScreen()
        val prompt = screen.findViewById<TextView>(R.id.jallelor__titleTextView)!!
        ScreenText.awaitMain { prompt.text.isNotEmpty() }
        assertEquals(screen.getString(R.string.jallelor__prompt_face), prompt.text.toString())
        assertTrue(screen.findViewById<android.view.View>(R.id.jallelor__hovalView) is OvalOverlayView)

        screen.onBackPressedDispatcher.onBackPressed()
        assertEquals("window.jallelorNativeCallbacks.cancelled(\"canceled_user\")", awaitReply(page))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aDeniedCameraPermissionFailsTheSessionWithItsKey() {
        val page = pageWithSession()
        val screen = awaitScreen()
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("window.jallelorNativeCallbacks.failed(\"error_camera_permission_denied\")", awaitReply(page))
        ScreenText.awaitMain { screen.isFinishing }
        assertTrue(screen.isFinishing)
    }
}
