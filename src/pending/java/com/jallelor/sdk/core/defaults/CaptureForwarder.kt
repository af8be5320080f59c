package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.check.SessionRequest
import com.jallelor.sdk.core.json.CaptureListener
import com.jallelor.sdk.core.motion.FrameData
import com.jallelor.sdk.core.state.SessionEvent

/**
 * Turns each CaptureListener callback into exactly one SessionEvent on the owner; onEvent also
 * attaches the request as frame source.
 */
internal class CaptureForwarder(private val owner: JalleLorController) : CaptureListener {
    /**
     * Helper names differ from the events they send: emitIdle sends CancelEvent, emitDone
     * ResetEvent, emitCase SwitchEvent, emitByte ByteEvent.
     */
    private fun emitIdle() = JalleLorController.deliverEvent(owner, SessionEvent.CancelEvent)
    private fun emitDone() = JalleLorController.deliverEvent(owner, SessionEvent.ResetEvent)
    private fun emitCase() = JalleLorController.deliverEvent(owner, SessionEvent.SwitchEvent)
    private fun emitByte() = JalleLorController.deliverEvent(owner, SessionEvent.ByteEvent)

    // A pending error stored on the controller takes precedence over the reported one
    override fun onError(e: JalleLorException) =
        JalleLorController.deliverEvent(owner, SessionEvent.ErrorEvent(JalleLorController.pendingErrorOf(owner) ?: e))
    /**
     * Order kept: the result event goes out first, then the same request becomes the frame source.
     */
    override fun onEvent(request: SessionRequest) {
        JalleLorController.deliverEvent(owner, SessionEvent.ResultEvent(request))
        JalleLorController.attachFrameSource(owner, request)
    }

    override fun onState(frame: FrameData) = JalleLorController.deliverEvent(owner, SessionEvent.FrameEvent(frame))
    override fun onProgress(progress: Double) = JalleLorController.deliverEvent(owner, SessionEvent.ProgressEvent(progress))
    override fun onStart() = JalleLorController.deliverEvent(owner, SessionEvent.NewEvent)
    override fun onStop() = emitByte()
    override fun onSuccess() = emitCase()
    override fun onCancel() = emitIdle()
    override fun onRetry() = emitDone()
    override fun onFinish() = JalleLorController.deliverEvent(owner, SessionEvent.FinishEvent)
}
