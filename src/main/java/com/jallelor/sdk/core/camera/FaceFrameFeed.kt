package com.jallelor.sdk.core.camera

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import com.jallelor.sdk.api.exception.CameraException
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.json.CaptureCallbacks
import com.jallelor.sdk.core.motion.CaptureConfig
import com.jallelor.sdk.core.video.ColorSource
import com.jallelor.sdk.core.contract.FaceDetector
import com.jallelor.sdk.core.state.Transitions
import com.jallelor.sdk.core.while_detection.FaceDetectorAnalyzer

/**
 * The session camera's [CameraController.Callback]: each preview frame (NV21) becomes a bitmap of its
 * luma, in which [FaceDetectorAnalyzer] looks for the face; the frame goes to the capture [session]
 * with its mean luma and the face's region, or none, then [taken] is told (the session's colour flash
 * waits for the frames taken under it). A camera that can't be opened fails the session ([fail]); the
 * preview's size, once it starts, goes to [previewStarted].
 * It is the engine's frame processor and face detector (state2/AuthenticationFlow): stopped, it hands on no more frames.
 */
internal class FaceFrameFeed(
    private val context: Context,
    private val session: CaptureCallbacks,
    private val fail: (JalleLorException) -> Unit,
    private val taken: () -> Unit = {},
    private val previewStarted: (Size) -> Unit = {},
) : CameraController.Callback, Transitions, FaceDetector {

    private val analyzer = FaceDetectorAnalyzer()

    @Volatile
    private var stopped = false

    override fun stop() {
        stopped = true
    }

    override fun onFrame(frame: CaptureFrame?) {
        if (frame == null || stopped) return
        val (width, height) = frame.width to frame.height
        var lumaSum = 0L
        val pixels = IntArray(width * height) {
            val y = frame.image[it].toInt() and 0xff
            lumaSum += y
            (0xff shl 24) or (y shl 16) or (y shl 8) or y
        }
        val face = analyzer.detectFace(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888))
        session.submitCapture(frame.image, lumaSum / pixels.size, null, face?.bounds, null, null, ColorSource.AVC, CaptureConfig(), false)
        taken()
    }

    override fun onPreviewStarted(optics: NumberSource, previewSize: Size) = previewStarted(previewSize)

    override fun onError(error: CameraError) = fail(CameraException(context, error))

    override fun onFailure(failure: CameraController.Failure, cause: Exception) = Unit

    override fun onExposureLockChanged(locked: Boolean) = Unit

    override fun onTakingPicture() = Unit

    override fun onPictureData(picture: FrameData) = Unit
}
