package com.jallelor.sdk.core.defaults

import android.graphics.Bitmap
import com.jallelor.sdk.api.exception.CameraException
import com.jallelor.sdk.core.camera.CaptureFrame
import com.jallelor.sdk.core.color.HashSource
import com.jallelor.sdk.core.animation2.FrameData
import com.jallelor.sdk.core.state.Dispatch
import com.jallelor.sdk.core.state.Event.Base
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.FlowCollector2

/**
 * One class for two owners: built on a scope and a [PreviewSession] it collects bitmaps; built
 * on a frame and a [CameraSession], [collect] submits that frame.
 */
class FrameCollector private constructor(
    private val coroutineScope: CoroutineScope?,
    private val presenter: PreviewSession?,
    private val inputFrame: CaptureFrame?,
    private val processor: CameraSession?,
) : FlowCollector2<Bitmap> {

    constructor(coroutineScope: CoroutineScope, presenter: PreviewSession) : this(coroutineScope, presenter, null, null)

    internal constructor(inputFrame: CaptureFrame?, processor: CameraSession) : this(null, null, inputFrame, processor)

    /**
     * Each bitmap from the flow is forwarded to the presenter as a frame stop event.
     */
    override suspend fun emit(value: Bitmap) {
        presenter!!.sendFeedback(Dispatch.StopEvent.Frame(value))
    }

    suspend fun collect() {
        val processor = processor!!
        // A null frame touches no buffer and submits nothing; only a CameraException event is
        // emitted.
        inputFrame?.also {
            processor.frameBuffer.reset()
            processor.frameBuffer.prepare()

            // Indirect call taking the frame buffer; the constants and seeds steer the dispatch.
            val seed = SessionCollector.nextSeed()
            val seed1 = SessionCollector.nextSeed()
            val seed2 = SessionCollector.nextSeed()
            // Four seeds are drawn in order: seed, seed1, seed2, then the fourth, which is passed
            // ahead of seed2.
            val frameData = HashSource.createFrameData(
                113537590,
                -113537588,
                SessionCollector.nextSeed(),
                seed2,
                arrayOf<Any?>(processor.frameBuffer),
                seed,
                seed1
            ) as FrameData

            // The frame data is submitted before the frame is emitted on eventFlow.
            processor.cameraController.submit(frameData)
            processor.eventFlow.emit(it)

        } ?: processor.eventChannel.emit(
            Base(
                CameraException(
                    processor.appContext,
                    "Frame not available, perhaps corrupt"
                )
            )
        )
    }
}
