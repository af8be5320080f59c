package com.jallelor.sdk.core.capture

/** The capture's signal source that capture/CoreServices hands out. */
interface CaptureCallback
