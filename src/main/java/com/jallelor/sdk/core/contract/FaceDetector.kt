package com.jallelor.sdk.core.contract

import com.jallelor.sdk.core.animation2.CameraRunner

/** The engine's face detector (state2/AuthenticationFlow's `faceDetector`), stopped when the flow shuts down. */
interface FaceDetector : CameraRunner
