package com.jallelor.sdk.core.tween

/**
 * The crop's range, animated from [start] to [end]: [FloatArrayTween] over the duration last given
 * (500 ms until then); the range stays at [start] until the animation is started.
 */
class ParameterSet(private val start: FloatArray, private val end: FloatArray) {
    private var duration = 500L
    private var tween = FloatArrayTween(duration, start, end)

    companion object {
        // Runs the operation the opcode pair selects (their sum); the seeds only obscure the call.
        @JvmStatic
        fun dispatch(seedA: Int, opcode: Int, seedB: Int, args: Array<Any?>, seedC: Int, offset: Int, seedD: Int): Any? {
            val set = args[0] as ParameterSet
            when (opcode + offset) {
                // [duration]: the animation's length in milliseconds.
                0 -> set.duration = (args[1] as Number).toLong()
                1 -> set.tween = FloatArrayTween(set.duration, set.start, set.end).apply { restart() }
                2 -> return set.tween.current()
                // Back to start.
                else -> set.tween = FloatArrayTween(set.duration, set.start, set.end)
            }
            return null
        }
    }
}
