package com.jallelor.sdk.core.frame

/** A capture's result, carried to the session as it is. */
class CaptureResult
