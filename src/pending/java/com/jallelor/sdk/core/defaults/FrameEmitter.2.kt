package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.UnexpectedErrorException
import com.jallelor.sdk.core.camera.CaptureFrame
import com.jallelor.sdk.core.transientmode.ProcessInfo
import kotlinx.coroutines.flow.FlowCollector

internal class FrameEmitter(
    private val session: SessionController,
    private val index: Int,
) : FlowCollector<CaptureFrame> {

    override suspend fun emit(value: CaptureFrame) {
        // Frames that arrive once the session job is no longer active are dropped without analysis
        // or emission.
        if (session.job.isActive) {
            try {
                val result = session.frameAnalyzer.analyzeFrame(index, value)
                if (result != null) {
                    session.resultFlow.emit(result)
                } else {
                    // Without an analysis result the raw frame is passed on, if anyone listens
                    session.frameFlow?.emit(value)
                }
            } catch (e: UnexpectedErrorException) {
                handleFailure(e)
            }
        }
    }

    private fun handleFailure(e: UnexpectedErrorException) {

        e.printStackTrace()
        // Hands the session and the failure to the session's error dispatcher
        val args = arrayOf<Any?>(session, e)
        // These three keys are taken before the key passed first, because arguments evaluate left
        // to right.
        val firstKey = ProcessInfo.key()
        val secondKey = ProcessInfo.key()
        val thirdKey = ProcessInfo.key()
        SessionController.dispatchError(
            ProcessInfo.key(),
            88642983,
            args,
            firstKey,
            -88642972,
            secondKey,
            thirdKey,
        )
    }
}
