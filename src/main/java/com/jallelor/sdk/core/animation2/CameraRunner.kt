package com.jallelor.sdk.core.animation2

/** What can be stopped: the SDK's coroutine holders (CoroutineJobHolder) and the screen model. */
interface CameraRunner {
    fun stop()
}
