package com.jallelor.sdk.core.camera

import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.util.Size
import com.jallelor.sdk.core.check.ViewportRect
import com.lorvarex.sdk.DocumentCaptureHost
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Camera1Controller on Robolectric's camera: the device's cameras, the preview texture, the frames the device gives. */
@RunWith(RobolectricTestRunner::class)
class Camera1ControllerTest {

    /** What reaches the controller's callback, in order, with the thread the camera calls back on. */
    private class Heard : CameraController.Callback {
        val events = LinkedBlockingQueue<Any>()
        @Volatile var cameraLooper: Looper? = null

        override fun onFrame(frame: CaptureFrame?) { events += frame ?: "no frame" }
        override fun onPreviewStarted(optics: NumberSource, previewSize: Size) {
            cameraLooper = Looper.myLooper()
            events += optics to previewSize
        }
        override fun onError(error: CameraError) { events += error }
        override fun onFailure(failure: CameraController.Failure, cause: Exception) { events += failure }
        override fun onExposureLockChanged(locked: Boolean) { events += "lock $locked" }
        override fun onTakingPicture() { events += "taking picture" }
        override fun onPictureData(picture: FrameData) { events += picture }

        fun next(): Any = events.poll(5, TimeUnit.SECONDS) ?: throw AssertionError("nothing reached the callback")
    }

    /** The sizes the chooser was offered, and its pick. */
    private class Chooser(val pick: (List<Size>) -> Size?) : SizeChooser {
        val asked = mutableListOf<Any>()
        override fun choose(aspectRatio: Float, width: Int, height: Int, sizes: List<Size>): Size? {
            asked.add(listOf(aspectRatio, width, height, sizes))
            return pick(sizes)
        }
    }

    private val heard = Heard()
    private val frame = DocumentCaptureHost().faceFrame(320, 240, 0.3f, across = true)

    /** The device: a rear camera (id 0) and a front one (id 1) with their focal lengths, as a phone reports them. */
    private fun device(focalLength: String? = "4.2") {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
        if (focalLength != null) for (id in 0..1) Camera.open(id).apply { parameters.set("focal-length", focalLength); release() }
    }

    /** The caller's part: the id of the camera facing [lens]. */
    private fun cameraFacing(lens: CameraLens): Int = (0 until Camera.getNumberOfCameras()).first {
        val info = Camera.CameraInfo().also { info -> Camera.getCameraInfo(it, info) }
        info.facing == if (lens == CameraLens.FRONT) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
    }

    /** The device hands [bytes] to the preview callback on the thread that opened the camera. */
    private fun feed(controller: Camera1Controller, bytes: ByteArray) {
        val camera = Camera1Controller.getCamera(controller)
        onCameraThread { camera?.let { shadowOf(it).invokePreviewCallback(bytes) } }
    }

    /** Runs [block] on the camera's thread once what it is doing now is done. */
    private fun onCameraThread(block: () -> Unit) {
        val done = CountDownLatch(1)
        Handler(heard.cameraLooper!!).post {
            block()
            done.countDown()
        }
        assertTrue(done.await(5, TimeUnit.SECONDS))
    }

    /** The device's time goes on while the camera settles for a picture (it takes one 480 ms after it is asked). */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    @Test
    fun theFrontCameraPreviewsOnTheTextureAtTheChosenSizeAndItsFramesReachTheCallback() {
        device()
        val chooser = Chooser { sizes -> sizes.first { it.width == 320 } }
        val controller = Camera1Controller(cameraFacing(CameraLens.FRONT), CameraLens.FRONT, heard, chooser)
        controller.start(SurfaceTexture(0), object : PreviewListener {})

        val (optics, size) = heard.next() as Pair<*, *>
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertEquals(listOf(0.7f, 640, 480, listOf(Size(320, 240), Size(640, 480))), chooser.asked.single())
        assertEquals(Size(320, 240), size)
        optics as NumberSource
        assertEquals(270, optics.orientation)
        assertEquals(4.2f, optics.focalLength!!, 0f)
        val camera = Camera1Controller.getCamera(controller)!!
        assertTrue(shadowOf(camera).isPreviewing)
        camera.parameters.let {
            assertEquals(320, it.previewSize.width)
            assertEquals(240, it.previewSize.height)
            // The first fps range reaching 30 fps, and metering on the frame's central box.
            val fps = IntArray(2).also(it::getPreviewFpsRange)
            assertArrayEquals(intArrayOf(10000, 30000), fps)
            assertEquals(Rect(-200, -200, 200, 200), it.meteringAreas.single().rect)
        }

        feed(controller, frame)
        val captured = heard.next() as CaptureFrame
        assertEquals(320, captured.width)
        assertEquals(240, captured.height)
        assertSame(frame, captured.image)
        // A frame with no bytes is dropped.
        feed(controller, ByteArray(0))
        assertNull(heard.events.poll(200, TimeUnit.MILLISECONDS))
        controller.runOnCameraThread {}
    }

    @Test
    fun aCameraThatCannotBeOpenedIsClosedAgainAndReportedAsACameraError() {
        // No supported size suits the chooser.
        device()
        val none = Camera1Controller(cameraFacing(CameraLens.BACK), CameraLens.BACK, heard, Chooser { null })
        none.start(SurfaceTexture(0), object : PreviewListener {})
        val noSize = heard.next() as CameraError
        assertEquals("No preview size available!", noSize.message)
        assertEquals(CameraError.Kind.CAMERA_ERROR, noSize.kind)
        assertNull(Camera1Controller.getCamera(none))
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())

        // The camera's parameters can't be read (Robolectric's bare camera reports no focal length).
        ShadowCamera.clearCameraInfo()
        val bare = Heard()
        device(focalLength = null)
        val failing = Camera1Controller(0, CameraLens.BACK, bare, Chooser { it.first() })
        failing.start(SurfaceTexture(0), object : PreviewListener {})
        val failed = bare.next() as CameraError
        assertEquals("Failed to open camera", failed.message)
        assertTrue(failed.cause is RuntimeException)
        assertNull(Camera1Controller.getCamera(failing))
        assertNull(bare.events.poll(200, TimeUnit.MILLISECONDS))
    }

    @Test
    fun aStillPictureLocksTheExposureAfterItsExifAndACancelledOneIsNotTaken() {
        device()
        val controller = Camera1Controller(cameraFacing(CameraLens.FRONT), CameraLens.FRONT, heard, Chooser { it.last() })
        controller.start(SurfaceTexture(0), object : PreviewListener {})
        heard.next() as Pair<*, *>
        val camera = Camera1Controller.getCamera(controller)!!

        controller.openCamera2()
        settle()
        assertEquals("taking picture", heard.next())
        assertTrue(heard.next() is FrameData)
        assertEquals("lock true", heard.next())
        onCameraThread {}
        assertTrue(camera.parameters.autoExposureLock && camera.parameters.autoWhiteBalanceLock)
        // The camera stops its preview for a picture; the controller starts it again.
        assertTrue(shadowOf(camera).isPreviewing)

        // A picture cancelled before the camera has settled is not taken, and the next one is.
        controller.openCamera2()
        controller.releaseCamera2()
        settle()
        assertNull(heard.events.poll(300, TimeUnit.MILLISECONDS))
        controller.openCamera2()
        settle()
        assertEquals("taking picture", heard.next())
        controller.runOnCameraThread {}
    }

    @Test
    fun stoppingTheCameraReleasesItAndNoFrameReachesTheCallbackAfter() {
        device()
        val controller = Camera1Controller(cameraFacing(CameraLens.BACK), CameraLens.BACK, heard, Chooser { it.last() })
        controller.start(SurfaceTexture(0), object : PreviewListener {})
        assertEquals(Size(640, 480), (heard.next() as Pair<*, *>).second)
        val camera = Camera1Controller.getCamera(controller)!!

        val stopped = CountDownLatch(1)
        controller.runOnCameraThread { stopped.countDown() }
        assertTrue(stopped.await(5, TimeUnit.SECONDS))
        assertTrue(shadowOf(camera).isReleased)
        assertTrue(!shadowOf(camera).isPreviewing)
        assertNull(Camera1Controller.getCamera(controller))
        // The device calls back no more: its preview callback is detached.
        shadowOf(camera).invokePreviewCallback(frame)
        // Nor does the released controller open the camera again.
        controller.start(SurfaceTexture(0), object : PreviewListener {})
        controller.lockExposure(true)
        assertNull(heard.events.poll(300, TimeUnit.MILLISECONDS))
        assertNull(Camera1Controller.getCamera(controller))
    }
}
