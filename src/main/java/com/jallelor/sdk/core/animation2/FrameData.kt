package com.jallelor.sdk.core.animation2

/** A camera frame as the capture interfaces in package capture pass it; its readings join with the capture. */
class FrameData
