package com.jallelor.sdk.core.feedback

/** The face guidance's settings that state/NativeBridge2.configure takes. */
class FeedbackConfig
