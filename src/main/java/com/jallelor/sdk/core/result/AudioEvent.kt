package com.jallelor.sdk.core.result

import com.jallelor.sdk.core.feedback.Feedback

/** The analyzer's result for one frame's face state, passed on to the capture session. */
data class AudioEvent(val state: Feedback.FaceState)
