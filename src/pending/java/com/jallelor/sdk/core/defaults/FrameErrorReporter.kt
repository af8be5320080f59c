/*
 * Emits the stored error on the session's event channel as a Base event, first wrapping any
 * non-CameraException in a CameraException built with the session's app context.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.CameraException
import com.jallelor.sdk.core.state.Event.Base

internal class FrameErrorReporter(
    private val error: Exception,
    private val processor : CameraSession
) {
    suspend fun report() {
        // A CameraException passes through unwrapped, so it is never nested inside another
        // CameraException.
        when (error) {
            is CameraException -> processor.eventChannel.emit(
                Base(error)
            )
            else -> processor.eventChannel.emit(
                Base(
                    CameraException(
                        processor.appContext,
                        error
                    )
                )
            )
        }
    }
}
