package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.feedback.Feedback

/** A frame's face state, under the name the analyzer reads it by (as defaults/EventCounter names it). */
typealias FeedbackState = Feedback.FaceState
