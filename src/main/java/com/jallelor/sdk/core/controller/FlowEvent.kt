package com.jallelor.sdk.core.controller

import com.jallelor.sdk.core.capture.CaptureResult
import com.jallelor.sdk.core.state2.CancelReason

/** What the engine (state2/AuthenticationFlow) emits on its event flow, and the frames' verdict it submits. */
sealed class FlowEvent {
    object Stopped : FlowEvent()

    data class Cancelled(val reason: CancelReason) : FlowEvent()

    class FramesReady(val result: CaptureResult) : FlowEvent() {
        companion object {
            /** Its keys sum to 2: the capture result of the event in `args[0]`. */
            @JvmStatic
            @Suppress("UNUSED_PARAMETER")
            fun dispatch(seed: Int, seed1: Int, key: Int, check: Int, seed2: Int, args: Array<Any?>, seed3: Int): Any? =
                when (key + check) {
                    2 -> (args[0] as FramesReady).result
                    else -> throw IllegalArgumentException("no member for ${key + check}")
                }
        }
    }
}
