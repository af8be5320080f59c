package com.jallelor.sdk.core.failure

/** The engine's failure handler (state2/AuthenticationFlow's `throwsHandler`); the engine calls none of its members. */
interface FailureHandler
