package com.jallelor.sdk.core.animation2

/** Something that runs until it is stopped; [CoroutineJobHolder] is the one base that implements it. */
interface CameraRunner {
    fun stop()
}
