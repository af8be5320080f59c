package com.jallelor.sdk.core.contract

import com.jallelor.sdk.core.animation2.CameraRunner

/** The engine's optional component (state2/AuthenticationFlow's `optionalCatcher`), stopped when the flow shuts down. */
interface ErrorCatcher : CameraRunner
