package com.jallelor.sdk.core.session

/** What the engine (state2/AuthenticationFlow) sends its session on the bus: a capture to submit. */
sealed class SessionEvent {
    class Submit(val data: SubmissionData) : SessionEvent()
}
