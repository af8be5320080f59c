package com.lorvarex.sdk

import android.hardware.Camera
import android.os.Looper
import android.os.SystemClock
import android.view.View
import a.a.a.e.SdkPreferences
import backend.BackEndServer
import backend.DocumentBackEnd
import c.a.a.g.e.FaceFitResult
import com.lorvarex.sdk.activity.FaceCaptureActivity
import com.lorvarex.sdk.api.core.Api
import com.lorvarex.sdk.api.flow.Config
import com.lorvarex.sdk.api.flow.enums.TransactionType
import com.lorvarex.sdk.api.flow.model.EnrolmentFlowResponse
import com.lorvarex.sdk.api.flow.model.FlowConfiguration
import com.lorvarex.sdk.api.flow.model.InstaSureFlowResponse
import com.lorvarex.sdk.api.flow.model.VeriSureFlowResponse
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCamera

/** The face flows from LorvarexFlow.start, with the host's part (DocumentCaptureHost). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceCaptureFlowTest {

    private val server = BackEndServer()

    @Before
    fun startServer() {
        server.start()
    }

    @After
    fun stopServer() = server.stop()

    private val noFace = { size: Camera.Size -> ByteArray(size.width * size.height * 3 / 2) { 40 } }

    private fun controls() = Config.getInstance().faceCaptureControlViewConfiguration.screen as FaceControlScreen

    @Test
    fun instaSureMatchesTheFaceEnrolledForTheConsumer() {
        val host = DocumentCaptureHost(TransactionType.INSTASURE)
        val enrolled = host.faceFrame(320, 240, 0.2f, across = true)
        val image = BufferedImage(320, 240, BufferedImage.TYPE_BYTE_GRAY).apply { raster.setDataElements(0, 0, 320, 240, enrolled.copyOf(320 * 240)) }
        DocumentBackEnd.ENROLMENTS["consumer-1"] = ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
        host.start()
        host.run()
        val response = host.success as InstaSureFlowResponse
        assertTrue(response.isFaceMatched)
        val transaction = DocumentBackEnd.transaction(response.transactionId)
        assertEquals(true, transaction.faceMatched)
        assertTrue(transaction.faceEnded)
        assertTrue(transaction.submissions["liveness"]!!.contains("\"faceFound\":true"))
    }

    @Test
    fun veriSureRunsTheDocumentScreensThenTheFaceScreens() {
        val host = DocumentCaptureHost(TransactionType.VERISURE)
        host.start()
        host.run()
        val response = host.success as VeriSureFlowResponse
        val transaction = DocumentBackEnd.transaction(response.transactionId)
        assertEquals(1, transaction.documents.size)
        assertTrue(transaction.faceEnded)
        assertEquals(listOf("TransitionViewActivity", "DocuCaptureActivity", "FaceTransitionViewActivity", "FaceCaptureActivity"),
            host.screens.map { it.javaClass.simpleName }.distinct())
    }

    @Test
    fun enrolmentEndsWithTheBackEndsResult() {
        val host = DocumentCaptureHost(TransactionType.ENROLMENT)
        host.start()
        host.run()
        assertEquals("ENROLLED", (host.success as EnrolmentFlowResponse).enrolmentResult)
        assertTrue(DocumentBackEnd.ENROLMENTS.containsKey("consumer-1"))
    }

    @Test
    fun cancellingOnTheFaceScreenCancelsTheTransaction() {
        val host = DocumentCaptureHost(TransactionType.INSTASURE)
        host.face = noFace
        host.start(options = FlowConfiguration().apply { isDisplayCancelButton = true })
        host.run { host.screens.lastOrNull() is FaceCaptureActivity }
        val screen = host.screens.last() as FaceCaptureActivity
        controls().getCancelButton().performClick()
        host.run { host.finished() && DocumentBackEnd.transaction(screen.transactionId).ended }
        assertEquals(listOf(907), host.failures.map { it.failureCode })
        assertNull(host.success)
    }

    @Test
    fun losingTheNetworkOnTheFaceScreenEndsTheTransaction() {
        val host = DocumentCaptureHost(TransactionType.VERISURE)
        host.face = noFace
        host.start()
        host.run { host.screens.lastOrNull() is FaceCaptureActivity }
        val transaction = DocumentBackEnd.transaction((host.screens.last() as FaceCaptureActivity).transactionId)
        host.loseNetwork()
        host.run { transaction.ended }
        assertTrue(transaction.ended)
        assertEquals(host.app.getString(R.string.error_exception_no_connectivity), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun aFaceScreenThatOpensOfflineShowsTheNoConnectionDialog() {
        val host = DocumentCaptureHost(TransactionType.INSTASURE)
        host.start()
        host.openOffline(FaceCaptureActivity::class.java)
        assertTrue(host.screens.last() is FaceCaptureActivity)
        assertEquals(host.app.getString(R.string.error_exception_no_connectivity), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    /** Starts an enrolment with the configuration's camera type and runs it until its camera is open. */
    private fun openFaceCamera(host: DocumentCaptureHost, cameraType: String): FaceCaptureActivity {
        Api.getInstance(host.app)
        SdkPreferences.getInstance().put("cameraType", cameraType)
        host.start(options = FlowConfiguration().apply { isDisplayCancelButton = true })
        host.run { (host.screens.lastOrNull { !it.isFinishing } as? FaceCaptureActivity)?.camera != null }
        return host.screens.last { !it.isFinishing } as FaceCaptureActivity
    }

    private fun cancel(host: DocumentCaptureHost, screen: FaceCaptureActivity) {
        controls().getCancelButton().performClick()
        host.run()
        assertTrue(screen.isFinishing)
        host.failures.clear()
    }

    @Test
    fun theFaceCameraIsTheOneTheConfigurationNames() {
        val host = DocumentCaptureHost(TransactionType.ENROLMENT)
        host.face = noFace
        val front = openFaceCamera(host, "FrontCamera")
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId())
        cancel(host, front)
        val rear = openFaceCamera(host, "RearCamera")
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId())
        cancel(host, rear)
        // Both cameras: the front one first, then the one last switched to, which the switch button changes.
        val both = openFaceCamera(host, "BothCameras")
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId())
        val switchCamera = controls().getSwitchCameraButton()
        assertEquals(View.VISIBLE, switchCamera.visibility)
        switchCamera.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId())
        cancel(host, both)
        openFaceCamera(host, "BothCameras")
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId())
    }

    @Test
    fun enrolmentSubmitsTheClosestFaceTwoSecondsBeforeTheTimeout() {
        val host = DocumentCaptureHost(TransactionType.ENROLMENT)
        var firstFace = 0L
        host.face = { size ->
            if (firstFace == 0L) firstFace = SystemClock.uptimeMillis()
            val near = SystemClock.uptimeMillis() - firstFace in 1_000..2_000
            host.faceFrame(size.width, size.height, if (near) 0.4f else 0.2f, across = true)
        }
        host.start()
        // maxFaceCaptureTime is 8 s: nothing is sent until 6 s after the first face.
        host.run { firstFace > 0 && SystemClock.uptimeMillis() - firstFace >= 5_800 }
        assertTrue(DocumentBackEnd.ENROLMENTS.isEmpty())
        host.run()
        assertEquals("ENROLLED", (host.success as EnrolmentFlowResponse).enrolmentResult)
        val stored = ImageIO.read(ByteArrayInputStream(DocumentBackEnd.ENROLMENTS["consumer-1"]))
        val luma = ByteArray(stored.width * stored.height) { stored.getRGB(it % stored.width, it / stored.width).toByte() }
        assertTrue(FaceFitResult.detectFace(luma, stored.width, stored.height).height > stored.height * 0.6)
    }

    @Test
    fun aFaceCaptureWithoutAFaceEndsAtTheTimeout() {
        val host = DocumentCaptureHost(TransactionType.ENROLMENT)
        host.face = noFace
        host.start()
        host.run { host.screens.lastOrNull() is FaceCaptureActivity }
        val opened = SystemClock.uptimeMillis()
        host.run()
        assertEquals(listOf(904), host.failures.map { it.failureCode })
        assertTrue(SystemClock.uptimeMillis() - opened >= 7_900)
        assertTrue(DocumentBackEnd.ENROLMENTS.isEmpty())
    }
}
