package com.jallelor.sdk.core.capture

import android.util.Size
import com.jallelor.sdk.core.animation2.FrameData
import com.jallelor.sdk.core.camera.AspectMode

/**
 * The camera preview's frame rate, as defaults/FlashMonitor reads it from its frame sink ([getScore])
 * and its reference ([getThreshold]) to time a flash: the [rate] the session's camera is asked for
 * (camera/Camera1Controller picks an fps range reaching 30). The capture's own frame sink and
 * processor (flow/CaptureController, flow/SignalEmitter) are still pending; this one takes no frame.
 */
internal class PreviewRate(private val rate: Float = 30f) : FrameSubmitter, FrameProcessor {
    override fun getScore() = rate

    override fun getThreshold() = rate

    override fun setSizes(sizes: List<Size>) = Unit

    override fun getFrame() = FrameData()

    override fun setAspectMode(aspectMode: AspectMode) = Unit

    override suspend fun submit(snapshot: FrameData): Unit? = Unit

    override suspend fun process(snapshot: FrameData): Unit? = Unit
}
