package com.jallelor.sdk.core.session

import com.jallelor.sdk.core.model.ClaimKind

/** What the engine (state2/AuthenticationFlow.submitCapture) submits for one capture, in a [SessionEvent.Submit]. */
class SubmissionData(
    val captureId: String,
    val captureData: ByteArray,
    val frames: List<*>,
    val sessionId: String?,
    val clientData: String?,
    val signature: ByteArray?,
    val payloadKey: String,
    val claimKind: ClaimKind,
    val metadata: Map<String, String>?,
)
