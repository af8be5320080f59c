package com.jallelor.sdk.core.state

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.check.SessionRequest
import com.jallelor.sdk.core.motion.FrameData as MotionFrameData

/** What the capture session reports to the controller's event bus (CaptureForwarder sends one per callback). */
sealed class SessionEvent {
    object NewEvent : SessionEvent()
    object ByteEvent : SessionEvent()
    object SwitchEvent : SessionEvent()
    object CancelEvent : SessionEvent()
    object ResetEvent : SessionEvent()
    object FinishEvent : SessionEvent()
    class ErrorEvent(val error: JalleLorException) : SessionEvent()
    class ResultEvent(val request: SessionRequest) : SessionEvent()
    class FrameEvent(val frame: MotionFrameData) : SessionEvent()
    class ProgressEvent(val progress: Double) : SessionEvent()
}
