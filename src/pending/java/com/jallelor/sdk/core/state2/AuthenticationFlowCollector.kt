package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.video.CodecSelection

// Publishes the ready session request, then its codec selection, then signals completion.
internal suspend fun AuthenticationFlow.collectEvents(canceler: AuthenticationFlow.Canceler.Ready) {
    eventFlow.sessionRequests.emit(canceler.sessionRequest)
    // Codec selection comes from the same request's metadata, so they match.
    eventFlow.codecSelections.emit(CodecSelection(canceler.sessionRequest.metadata))
    // Emitted last, so completion follows both earlier events.
    eventFlow.finished.emit(true)
}
