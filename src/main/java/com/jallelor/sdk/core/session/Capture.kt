package com.jallelor.sdk.core.session

/**
 * One capture the engine submits (state2/AuthenticationFlow.submitCapture): its bytes (signed
 * and sent), when it was taken and whether the camera's frames around it go with it.
 */
class Capture(
    val captureId: String,
    val captureData: ByteArray,
    val timestamp: Long,
    val withFrames: Boolean,
    val clientData: String?,
    val isSupplementary: Boolean,
    val metadata: Map<String, String>?,
) {
    companion object {
        /** Its keys sum to 5 for the bytes, 6 for the timestamp, 2 for the frames flag, of the capture in `args[0]`. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun dispatch(key: Int, seed: Int, seed1: Int, check: Int, seed2: Int, args: Array<Any?>, seed3: Int): Any? {
            val capture = args[0] as Capture
            return when (key + check) {
                5 -> capture.captureData
                6 -> capture.timestamp
                2 -> capture.withFrames
                else -> throw IllegalArgumentException("no member for ${key + check}")
            }
        }
    }
}
