/*
 * Turns camera session callbacks into work on the CameraSession. Most events start a coroutine
 * with session.launch that calls a matching handler, so the callback returns without waiting for
 * that handler. onStart instead triggers the close flow directly. onErrorEvent only logs. A flag
 * change goes through startSession, which emits it on the session's error channel.
 */
package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.camera.NumberSource
import com.jallelor.sdk.core.camera.CaptureFrame
import com.jallelor.sdk.core.camera.FrameData
import com.jallelor.sdk.core.camera.callback.ErrorSource
import com.jallelor.sdk.core.camera.callback.SessionCallback
import com.jallelor.sdk.core.logging.logMessage
import com.jallelor.sdk.core.util.logTag
import kotlinx.coroutines.launch

/**
 * Forwards [SessionCallback] events to the [CameraSession], mostly by launching
 * coroutines in the session's scope.
 */
class SessionEventHandler(
    private val session: CameraSession,
) : SessionCallback {

    /**
     * Called directly on the caller's thread, with no coroutine launched.
     */
    override fun onStart() {
        session.getCloseFlow().trigger()
    }

    override fun onFlagChanged(flag: Boolean) {
        session.launch {
            startSession(session, flag)
        }
    }

    override fun onPreviewSized(source: NumberSource, size: Size) {
        session.launch {
            session.handleSize(source, size)
        }
    }

    /**
     * The !! runs on the callback's thread, so a null rotation throws before any coroutine starts.
     */
    override fun onFloatChanged(rotation: Float?) {
        // Unboxed before launching, so a null value fails right here
        val value = rotation!!
        session.launch {
            session.handleFloat(value)
        }
    }

    override fun onFrameUpdate(update: FrameData) {
        session.launch {
            session.handleFrameUpdate(update)
        }
    }

    override fun onCaptureFrame(outcome: CaptureFrame?) {
        session.launch {
            session.handleCaptureFrame(outcome)
        }
    }

    /**
     * A null result is passed through as is, so the handler must accept null.
     */
    override fun onCaptureResult(result: CaptureFrame?) {
        session.launch {
            session.handleCaptureResult(result)
        }
    }

    override fun onException(cause: Exception) {
        session.launch {
            session.handleError(cause)
        }
    }

    /**
     * Only the source's string is logged, and a null exception just skips the stack trace.
     */
    override fun onErrorEvent(source: ErrorSource, exception: Exception?) {
        logMessage(logTag(this), source.toString())
        exception?.printStackTrace()
    }
}
