package com.jallelor.sdk.core.capture

/** Handed to the capture session by its creator; the first commit calls no member of it. */
interface CaptureCallback
