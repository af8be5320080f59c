package com.jallelor.sdk.core.flow

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.animation2.FrameData
import com.jallelor.sdk.core.capture.EventUploader
import com.jallelor.sdk.core.channel.ChannelProvider
import com.jallelor.sdk.core.timing.CameraSettings

class EventForwarder(private val provider: ChannelProvider) : EventUploader {

    override suspend fun sendEvents(frame: FrameData) { forwardEvent(frame) }

    override fun release() { releaseEvents() }

    private suspend fun forwardEvent(frame: FrameData) {
        val c = provider.statusSignal
        c.emit(frame)
    }

    // The dispatcher call passes the seed values through in the order the dispatcher expects.
    private fun releaseEvents() {
        // This is the same call as ChannelSender.reportFailure, differing only in the handle. The
        // seeds are drawn as seed, seed1, seed2, then the inline fourth.
        val handle = arrayOf<Any?>(provider.releaseHandle)
        val seed = JalleLor.Internal.Seeds.seed()
        val seed1 = JalleLor.Internal.Seeds.seed()
        val seed2 = JalleLor.Internal.Seeds.seed()
        CameraSettings.dispatch(1369781777, -1369781776, seed, JalleLor.Internal.Seeds.seed(), seed2, seed1, handle)
    }
}
