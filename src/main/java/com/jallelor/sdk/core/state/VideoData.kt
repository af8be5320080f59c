package com.jallelor.sdk.core.state

import android.graphics.RectF
import com.jallelor.sdk.core.defaults.TraceSegment
import com.jallelor.sdk.core.motion.CaptureConfig
import com.jallelor.sdk.core.video.ColorSource

/**
 * Generated equals and hashCode compare frameBytes and extraBytes by array reference, not
 * contents, so separately built copies of one frame are never equal.
 */
data class VideoData(
    val frameBytes: ByteArray,
    val timestamp: Long,
    val units: List<TraceSegment>?,

    val cropRectFNormalised: RectF?,

    val cropRectFRaw: RectF?,
    val extraBytes: ByteArray?,
    val encoderType: ColorSource,
    val frameType: CaptureConfig,
    val isFinal: Boolean,
) {

    // Only the descriptive fields are printed; byte buffers, units and the raw crop rect are left out.
    override fun toString(): String =
        "VideoData(timestamp=$timestamp, cropRectFNormalised=$cropRectFNormalised, encoderType=$encoderType, frameType=$frameType, isFinal=$isFinal)"
}
