package com.jallelor.sdk.core.animation2

/** Something that runs until stopped. */
interface CameraRunner {
    fun stop()
}
