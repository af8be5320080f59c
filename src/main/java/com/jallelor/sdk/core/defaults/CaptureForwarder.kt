/*
 * Relays capture callbacks to the controller as session events, and each callback emits exactly
 * one SessionEvent through owner.emitEvent. Several callbacks go through the private helpers, so
 * the event a callback produces is set by its helper's body.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.check.SessionRequest
import com.jallelor.sdk.core.json.CaptureCallbacks.CaptureListener
import com.jallelor.sdk.core.motion.FrameData
import com.jallelor.sdk.core.state.SessionEvent

internal class CaptureForwarder(private val owner: JalleLorController) : CaptureListener {
    private fun emitIdle() = owner.emitEvent(SessionEvent.CancelEvent)
    private fun emitDone() = owner.emitEvent(SessionEvent.ResetEvent)
    private fun emitCase() = owner.emitEvent(SessionEvent.SwitchEvent)
    private fun emitByte() = owner.emitEvent(SessionEvent.ByteEvent)

    // A pending error stored on the controller takes precedence over the reported one
    override fun onError(e: JalleLorException) =
        owner.emitEvent(SessionEvent.ErrorEvent(owner.pendingError ?: e))
    /**
     * Emits the result event first, then passes the same request to attachFrameSource, so the
     * result event goes out before the frame source is attached.
     */
    override fun onEvent(request: SessionRequest) {
        owner.emitEvent(SessionEvent.ResultEvent(request))
        JalleLorController.attachFrameSource(owner, request)
    }

    override fun onState(frame: FrameData) = owner.emitEvent(SessionEvent.FrameEvent(frame))
    override fun onProgress(progress: Double) = owner.emitEvent(SessionEvent.ProgressEvent(progress))
    override fun onStart() = owner.emitEvent(SessionEvent.NewEvent)
    /**
     * Stop, success, cancel and retry map to ByteEvent, SwitchEvent, CancelEvent and ResetEvent
     * respectively, via the helpers above.
     */
    override fun onStop() = emitByte()
    override fun onSuccess() = emitCase()
    override fun onCancel() = emitIdle()
    override fun onRetry() = emitDone()
    override fun onFinish() = owner.emitEvent(SessionEvent.FinishEvent)
}
