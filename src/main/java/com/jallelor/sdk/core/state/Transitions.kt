package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.animation2.CameraRunner

/** The engine's frame processor (state2/AuthenticationFlow's `frameProcessor`), stopped when the flow shuts down. */
interface Transitions : CameraRunner
