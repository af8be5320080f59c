package com.jallelor.sdk.core.model

/** What a submitted capture claims (session/SubmissionData; state2/AuthenticationFlow picks it from the capture). */
enum class ClaimKind { AUTHENTICATION, SUPPLEMENTARY }
