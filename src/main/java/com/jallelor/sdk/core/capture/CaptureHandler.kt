package com.jallelor.sdk.core.capture

/** Handed to the controller's state-update collector; the first commit calls no member of it. */
interface CaptureHandler
