package com.jallelor.sdk.core.flow

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.animation2.FrameData
import com.jallelor.sdk.core.capture.CaptureLifecycle
import com.jallelor.sdk.core.channel.PipelineProvider
import com.jallelor.sdk.core.defaults.ActivityContextProvider
import com.jallelor.sdk.core.network.model.proto.IdGenerator
import com.jallelor.sdk.core.timing.CameraSettings
import com.jallelor.sdk.core.timing.DeviceSettings
import com.jallelor.sdk.core.timing.Sequence

class ChannelSender(private val provider: PipelineProvider) : CaptureLifecycle {

    override fun start() { reportStart() }

    override fun stop() { reportEnd() }

    override fun reset() { reportFailure() }

    override suspend fun emit(frame: FrameData, target: FrameData) { emitToFlow(frame, target) }

    // The dispatcher calls pass the seed values through in the order the dispatcher expects.
    private fun reportStart() {
        // Kotlin evaluates arguments left to right, so seed() runs four times in this order: seed,
        // seed1, the first argument, then the last. Reordering these lines changes which value
        // lands in each slot.
        val handle = arrayOf<Any?>(provider.startHandle)
        val seed = ActivityContextProvider.seed()
        val seed1 = ActivityContextProvider.seed()
        DeviceSettings.dispatch(ActivityContextProvider.seed(), handle, -1062321564, 1062321566, seed1, seed,
                ActivityContextProvider.seed())
        // The pipeline call runs only after the DeviceSettings call returns. stop() repeats just
        // this second half.
        val p = arrayOf<Any?>(provider.pipeline)
        val idSeed = IdGenerator.seed()
        val idSeed1 = IdGenerator.seed()
        val idSeed2 = IdGenerator.seed()
        Sequence.dispatch(p, IdGenerator.seed(), idSeed2, -1064954562, 1064954563, idSeed1, idSeed)
    }

    private fun reportEnd() {
        val p = arrayOf<Any?>(provider.pipeline)
        val idSeed = IdGenerator.seed()
        val idSeed1 = IdGenerator.seed()
        val idSeed2 = IdGenerator.seed()
        Sequence.dispatch(p, IdGenerator.seed(), idSeed2, -594239206, 594239208, idSeed1, idSeed)
    }

    private suspend fun emitToFlow(frame: FrameData, target: FrameData) {
        // The target is emitted only after the status emit returns, so a failure there means the
        // target is never emitted.
        provider.statusSignal.emit(frame)
        provider.targetSignal.emit(target)
    }

    private fun reportFailure() {
        val handle = arrayOf<Any?>(provider.resetHandle)
        val seed = JalleLor.Internal.Seeds.seed()
        val seed1 = JalleLor.Internal.Seeds.seed()
        val seed2 = JalleLor.Internal.Seeds.seed()
        CameraSettings.dispatch(1369781777, -1369781776, seed, JalleLor.Internal.Seeds.seed(), seed2, seed1, handle)
    }
}
