package com.lorvarex.sdk

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Looper
import android.os.SystemClock
import a.a.a.e.ConnectManager
import a.a.a.e.SdkPreferences
import backend.BackEndServer
import backend.DocumentBackEnd
import c.a.a.g.e.FaceFitResult
import com.lorvarex.sdk.activity.FaceCaptureActivity
import com.lorvarex.sdk.activity.transitions.FaceTransitionViewActivity
import com.lorvarex.sdk.api.core.Api
import com.lorvarex.sdk.api.flow.Config
import com.lorvarex.sdk.api.flow.LorvarexFlow
import com.lorvarex.sdk.api.flow.LorvarexFlowCallback
import com.lorvarex.sdk.api.flow.builders.BaseLorvarexFlowRequestBuilder
import com.lorvarex.sdk.api.flow.builders.CredentialsBuilder
import com.lorvarex.sdk.api.flow.builders.ViewConfigurationBuilder
import com.lorvarex.sdk.api.flow.enums.TransactionType
import com.lorvarex.sdk.api.flow.model.AbstractFlowResponse
import com.lorvarex.sdk.api.flow.model.EnrolmentFlowResponse
import com.lorvarex.sdk.api.flow.model.FlowConfiguration
import com.lorvarex.sdk.api.flow.model.FlowFailureResponse
import com.lorvarex.sdk.api.flow.model.InstaSureFlowResponse
import com.lorvarex.sdk.api.flow.view.configuration.CaptureControlViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.FaceViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.FinishViewConfiguration
import com.lorvarex.view.nhs.finish.FinishTransitionFragment
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera

/** The face flows from LorvarexFlow.start, with the host's part (screens, camera frames, taps). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceCaptureFlowTest {

    private val server = BackEndServer()
    private val app = RuntimeEnvironment.getApplication()
    private var success: AbstractFlowResponse? = null
    private val failures = mutableListOf<FlowFailureResponse>()
    private val screens = mutableListOf<Activity>()
    private val callback = object : LorvarexFlowCallback {
        override fun onSuccess(flowResponse: AbstractFlowResponse) { success = flowResponse }
        override fun onFailure(failureResponse: FlowFailureResponse) { failures += failureResponse }
    }

    @Before
    fun startServer() {
        server.start()
        LorvarexFlow.instance = null
        Api.instance = null
        ConnectManager.instance = null
        SdkPreferences.instance = null
        // The device: a rear and a front camera, which the app may use.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun stopServer() = server.stop()

    private fun start(type: TransactionType, flowConfiguration: FlowConfiguration = FlowConfiguration()) {
        val credentials = CredentialsBuilder().token(DocumentBackEnd.issueToken()).hostUrl(DocumentBackEnd.hostUrl()).build()
        val request = BaseLorvarexFlowRequestBuilder().transactionType(type).externalConsumerReference("consumer-1").externalTransactionReference("transaction-1").build()
        val screens = ViewConfigurationBuilder().transactionType(type)
            .faceViewConfiguration(FaceViewConfiguration().apply { screen = FaceTransitionScreen() })
            .faceCaptureControlViewConfiguration(CaptureControlViewConfiguration().apply { screen = FaceControlScreen() })
            .finishViewConfiguration(FinishViewConfiguration().apply { screen = FinishTransitionFragment() })
            .build()
        LorvarexFlow.getInstance(app).start(credentials, request, callback, flowConfiguration, screens)
    }

    /**
     * Runs the device until [done] or 30 s: starts the screens the SDK asks for, lets the main
     * thread's time go on (50 ms a round), taps Continue on the face transition screen and shows
     * the face camera [face] (a frame for a preview size).
     */
    private fun run(done: () -> Boolean, face: (Camera.Size) -> ByteArray) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(app).nextStartedActivity?.let { intent: Intent ->
                val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                screens += Robolectric.buildActivity(type, intent).setup().get()
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            when (val screen = screens.lastOrNull { !it.isFinishing }) {
                is FaceTransitionViewActivity -> screen.transitionFragment.view?.performClick()
                is FaceCaptureActivity -> if (screen.camera != null) {
                    if (!screen.cameraPreview.surfaceReady) screen.cameraPreview.surfaceCreated(screen.cameraPreview.holder)
                    shadowOf(screen.camera).invokePreviewCallback(face(screen.camera.parameters.previewSize))
                }
            }
            Thread.sleep(10)
        }
    }

    private fun finished() = success != null || failures.isNotEmpty()

    @Test
    fun instaSureMatchesTheFaceEnrolledForTheConsumer() {
        DocumentBackEnd.ENROLMENTS["consumer-1"] = jpeg(faceFrame(320, 240, 0.2f, stripes = Stripes.ACROSS), 320, 240)
        start(TransactionType.INSTASURE)
        run(::finished) { faceFrame(it.width, it.height, 0.3f, stripes = Stripes.ACROSS) }
        val response = success as InstaSureFlowResponse
        assertTrue(response.isFaceMatched)
        val transaction = DocumentBackEnd.transaction(response.transactionId)
        assertEquals(true, transaction.faceMatched)
        assertTrue(transaction.faceEnded)
        assertTrue(transaction.submissions["liveness"]!!.contains("\"faceFound\":true"))
    }

    @Test
    fun enrolmentEndsWithTheBackEndsResult() {
        start(TransactionType.ENROLMENT)
        run(::finished) { faceFrame(it.width, it.height, 0.3f, stripes = Stripes.DOWN) }
        assertEquals("ENROLLED", (success as EnrolmentFlowResponse).enrolmentResult)
        assertTrue(DocumentBackEnd.ENROLMENTS.containsKey("consumer-1"))
    }

    @Test
    fun cancellingOnTheFaceScreenCancelsTheTransaction() {
        start(TransactionType.INSTASURE, FlowConfiguration().apply { isDisplayCancelButton = true })
        run({ screens.lastOrNull() is FaceCaptureActivity }, noFace)
        val screen = screens.last() as FaceCaptureActivity
        (Config.getInstance().faceCaptureControlViewConfiguration.screen as FaceControlScreen).getCancelButton().performClick()
        run({ finished() && DocumentBackEnd.transaction(screen.transactionId).ended }, noFace)
        assertEquals(listOf(907), failures.map { it.failureCode })
        assertNull(success)
    }

    private val noFace = { size: Camera.Size -> ByteArray(size.width * size.height * 3 / 2) { 40 } }

    /** Starts an enrolment with the configuration's camera type and runs it until its camera is open. */
    private fun openFaceCamera(cameraType: String): FaceCaptureActivity {
        Api.getInstance(app)
        SdkPreferences.getInstance().put("cameraType", cameraType)
        start(TransactionType.ENROLMENT, FlowConfiguration().apply { isDisplayCancelButton = true })
        run({ (screens.lastOrNull { !it.isFinishing } as? FaceCaptureActivity)?.camera != null }, noFace)
        return screens.last { !it.isFinishing } as FaceCaptureActivity
    }

    private fun cancel(screen: FaceCaptureActivity) {
        (Config.getInstance().faceCaptureControlViewConfiguration.screen as FaceControlScreen).getCancelButton().performClick()
        run(::finished, noFace)
        assertTrue(screen.isFinishing)
        failures.clear()
    }

    @Test
    fun theFaceCameraIsTheOneTheConfigurationNames() {
        val front = openFaceCamera("FrontCamera")
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId())
        cancel(front)
        val rear = openFaceCamera("RearCamera")
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId())
        cancel(rear)
        // Both cameras: the front one first, then the one last switched to, which the switch button changes.
        val both = openFaceCamera("BothCameras")
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId())
        val switchCamera = (Config.getInstance().faceCaptureControlViewConfiguration.screen as FaceControlScreen).getSwitchCameraButton()
        assertEquals(android.view.View.VISIBLE, switchCamera.visibility)
        switchCamera.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId())
        cancel(both)
        openFaceCamera("BothCameras")
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId())
    }

    @Test
    fun enrolmentSubmitsTheClosestFaceTwoSecondsBeforeTheTimeout() {
        start(TransactionType.ENROLMENT)
        var firstFace = 0L
        val faces = { size: Camera.Size ->
            if (firstFace == 0L) firstFace = SystemClock.uptimeMillis()
            val near = SystemClock.uptimeMillis() - firstFace in 1_000..2_000
            faceFrame(size.width, size.height, if (near) 0.4f else 0.2f, stripes = Stripes.ACROSS)
        }
        // maxFaceCaptureTime is 8 s: nothing is sent until 6 s after the first face.
        run({ firstFace > 0 && SystemClock.uptimeMillis() - firstFace >= 5_800 }, faces)
        assertTrue(DocumentBackEnd.ENROLMENTS.isEmpty())
        run(::finished, faces)
        assertEquals("ENROLLED", (success as EnrolmentFlowResponse).enrolmentResult)
        val stored = ImageIO.read(ByteArrayInputStream(DocumentBackEnd.ENROLMENTS["consumer-1"]))
        val luma = ByteArray(stored.width * stored.height) { stored.getRGB(it % stored.width, it / stored.width).toByte() }
        assertTrue(FaceFitResult.detectFace(luma, stored.width, stored.height).height > stored.height * 0.6)
    }

    @Test
    fun aFaceCaptureWithoutAFaceEndsAtTheTimeout() {
        start(TransactionType.ENROLMENT)
        run({ screens.lastOrNull() is FaceCaptureActivity }, noFace)
        val opened = SystemClock.uptimeMillis()
        run(::finished, noFace)
        assertEquals(listOf(904), failures.map { it.failureCode })
        assertTrue(SystemClock.uptimeMillis() - opened >= 7_900)
        assertTrue(DocumentBackEnd.ENROLMENTS.isEmpty())
    }

    private enum class Stripes { ACROSS, DOWN }

    /**
     * A camera frame (NV21) of a face: a bright oval [size] of the frame's height on a dark ground,
     * with a darker band across it or down it (two different faces), the rest of the image grey.
     */
    private fun faceFrame(width: Int, height: Int, size: Float, stripes: Stripes): ByteArray {
        val frame = ByteArray(width * height * 3 / 2) { 128.toByte() }
        val rx = size * height * 0.75f
        val ry = size * height
        for (y in 0 until height) for (x in 0 until width) {
            val dx = (x - width / 2) / rx
            val dy = (y - height / 2) / ry
            val band = if (stripes == Stripes.ACROSS) Math.abs(y - height / 2) < ry / 6 else Math.abs(x - width / 2) < rx / 6
            frame[y * width + x] = (if (dx * dx + dy * dy > 1) 40 else if (band) 90 else 200).toByte()
        }
        return frame
    }

    private fun jpeg(frame: ByteArray, width: Int, height: Int): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY)
        image.raster.setDataElements(0, 0, width, height, frame.copyOf(width * height))
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }
}
