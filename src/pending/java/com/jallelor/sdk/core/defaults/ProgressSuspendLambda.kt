/*
 * Packs a session request, progress value, aspect mode and camera settings into a
 * CaptureController.FrameData, and keeps a call-counted cache of the process start time in mutable
 * companion fields.
 */
package com.jallelor.sdk.core.defaults

import android.os.Process
import com.jallelor.sdk.core.camera.AspectMode
import com.jallelor.sdk.core.camera.CameraSettings
import com.jallelor.sdk.core.check.SessionRequest
import com.jallelor.sdk.core.defaults.CaptureController.FrameData

/** Combines the latest request, progress, aspect mode and camera settings into one [FrameData]. */
class ProgressSuspendLambda(
    private val request: SessionRequest,
    private val progress: Float,
    private val aspectMode: AspectMode,
    private val cameraSettings: CameraSettings
) {

    fun buildResult(): FrameData {
        return FrameData(request, progress, aspectMode, cameraSettings)
    }

    companion object {

        @JvmField
        var callCounter = 0

        /**
         * Holds 0 until the first elapsedStartTime call stores the start time.
         */
        @JvmField
        var startTime = 0

        /** Returns the process start time on the elapsed-realtime clock, re-read once every 6,679,686 calls. */
        @JvmStatic
        fun elapsedStartTime(): Int {
            // Tests the count before incrementing it, so call 0 reads the clock, as do calls
            // 6,679,686, 13,359,372 and so on.
            if (callCounter++ % 6679686 == 0) {
                startTime = Process.getStartElapsedRealtime().toInt()
            }
            return startTime
        }

        private suspend fun createFrom(
            request: SessionRequest,
            progress: Float,
            aspectMode: AspectMode,
            cameraSettings: CameraSettings
        ): FrameData {
            // Wraps the values in a new instance only to return buildResult's FrameData.
            return ProgressSuspendLambda(request, progress, aspectMode, cameraSettings).buildResult()
        }
    }
}
