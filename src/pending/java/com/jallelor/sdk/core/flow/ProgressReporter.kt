package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.capture.FrameUploader
import com.jallelor.sdk.core.channel.ProcessorPair
import com.jallelor.sdk.core.defaults.ActivityContextProvider
import com.jallelor.sdk.core.timing.DeviceSettings

class ProgressReporter(private val provider: ProcessorPair) : FrameUploader {

    override fun sendValue(value: Long) { reportStatus(value) }

    override fun flush() { reportFlush() }

    // The dispatcher calls pass the seed values through in the order the dispatcher expects.
    private fun reportStatus(elapsed: Long) {
        val leftOverlay = provider.leftProcessor
        // The array holds the left processor and then the elapsed value, boxed as Long. The
        // dispatcher receives them in that order.
        val args = arrayOf<Any?>(leftOverlay, elapsed)
        val seed = ActivityContextProvider.seed()
        val seed1 = ActivityContextProvider.seed()
        DeviceSettings.dispatch(ActivityContextProvider.seed(), args, -482059327, 482059327, seed1, seed,
                ActivityContextProvider.seed())
    }

    private fun reportFlush() {
        // This uses the same constants as ChannelSender.reportStart, with the right processor in
        // place of startHandle.
        val args = arrayOf<Any?>(provider.rightProcessor)
        val seed = ActivityContextProvider.seed()
        val seed1 = ActivityContextProvider.seed()
        DeviceSettings.dispatch(ActivityContextProvider.seed(), args, -1062321564, 1062321566, seed1, seed,
                ActivityContextProvider.seed())
    }
}
