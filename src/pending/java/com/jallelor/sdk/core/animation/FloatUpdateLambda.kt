/*
 * Defines a one-argument callback that pushes a float scale into an OvalOverlayView. invoke and
 * setScale both call dispatchFloat, which picks a branch from an integer formula over its
 * arguments. One branch converts the argument to a Float and dispatches again with setScale's key
 * pair. The other passes the view and the value to OvalOverlayView.dispatch. guardState and
 * guardCounter are shared by all instances and are updated on every pass.
 */
package com.jallelor.sdk.core.animation

import com.jallelor.sdk.core.metrics.ValueCache
import com.jallelor.sdk.core.state2.MemoryStats
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class FloatUpdateLambda(private val view: OvalOverlayView) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        // The MemoryStats.getMaxMemory results serve only as arguments that dispatchFloat's branch
        // formula reads.
        val first = MemoryStats.getMaxMemory()
        val second = MemoryStats.getMaxMemory()
        return dispatchFloat(
            MemoryStats.getMaxMemory(),
            second,
            arrayOf(this, p1),
            MemoryStats.getMaxMemory(),
            1995592135,
            first,
            -1995592135
        )
    }

    /**
     * This key pair is the one the converting branch reuses when it dispatches again.
     */
    fun setScale(scale: Float) {
        val first = MemoryStats.getMaxMemory()
        val second = MemoryStats.getMaxMemory()
        dispatchFloat(
            MemoryStats.getMaxMemory(),
            second,
            arrayOf(this, scale),
            MemoryStats.getMaxMemory(),
            52146040,
            first,
            -52146039
        )
    }

    companion object {

        /**
         * guardState starts odd and guardCounter starts even. Every write to guardState adds an
         * odd amount to guardCounter, and every write to guardCounter adds an odd amount to
         * guardState, so these parities hold.
         */
        private var guardState = 1
        private var guardCounter = 0

        /**
         * Routes the call by its key pair: one pair unboxes the argument and re-dispatches,
         * the other runs the scale update in [runFloatUpdate].
         */
        @JvmStatic
        fun dispatchFloat(
            noise1: Int, noise2: Int, args: Array<Any?>,
            noise3: Int, key: Int, noise4: Int, keyPart: Int
        ): Any? {
            val notKey = key.inv()
            val notNoise4 = noise4.inv()
            val notKeyPart = keyPart.inv()
            val lowMask = (notKey or notNoise4).inv() or (notKeyPart or noise4).inv()
            val neitherKey = (key or keyPart).inv()
            val midMask = (noise4 or notKey).inv() or (notNoise4 or notKeyPart).inv() or neitherKey
            val highMask = neitherKey or lowMask
            val linear = key + keyPart + noise2 + -1585779005 * noise1 + 640148872 * noise3
            val linearSquared = linear * linear
            val quadratic = key * -1291220770 + 263398195 + keyPart * -1291220770 + lowMask * -1802 +
                midMask * -901 + highMask * 901 + noise2 * -1291221671 + noise1 * -1079815989 +
                noise3 * 669414472 + linearSquared * 145489920
            if (key * 308833806 + 153878528 + 308833806 * keyPart + -448846874 * lowMask +
                    -224423437 * midMask + 224423437 * highMask + 84410368 * noise2 +
                    1159200768 * noise1 + -734003200 * noise3 + 2089549824 * linearSquared +
                    quadratic * quadratic * -1699479552 != 1
            ) {
                // Converts the argument with Number.toFloat, so an Int or a Double works too,
                // while a value that is not a Number throws ClassCastException.
                val updateArgs = arrayOfNulls<Any>(2)
                updateArgs[0] = args[0] as FloatUpdateLambda?
                val boxed = args[1]
                val state = guardCounter
                val flipped = state xor 0x49
                val carry = -(-((state and 0x49) shl 1))
                // flipped + carry equals state + 0x49, so guardState becomes (guardCounter + 73) %
                // 128. For example, 0 becomes 73.
                guardState = ((flipped and carry) + (carry or flipped)) % 128
                updateArgs[1] = (boxed as Number).toFloat()
                val first = MemoryStats.getMaxMemory()
                val second = MemoryStats.getMaxMemory()
                dispatchFloat(
                    MemoryStats.getMaxMemory(),
                    second,
                    updateArgs,
                    MemoryStats.getMaxMemory(),
                    52146040,
                    first,
                    -52146039
                )
                val unit = Unit
                // -2 - (x + 52).inv() equals x + 51. With guardCounter at 64, guardState becomes
                // 115.
                guardState = (-2 - (guardCounter + 52).inv()) % 128
                return unit
            }
            return runFloatUpdate(args)
        }

        private fun runFloatUpdate(args: Array<Any?>): Any? {
            val viewArgs = arrayOfNulls<Any>(2)
            val lambda = args[0] as FloatUpdateLambda
            val value = (args[1] as Number).toFloat()

            val state = guardState
            // (s xor 0x7b) plus twice (s and 0x7b) equals s + 123. A guardState of 1 gives a
            // guardCounter of 124.
            guardCounter = (((state and 0x7b.inv()) or (state.inv() and 0x7b)) + ((state and 0x7b) shl 1)) % 128

            viewArgs[0] = lambda.view
            viewArgs[1] = value
            val cacheSpare = ValueCache.next()
            // Only the view and the float are passed on, and the return value is ignored.
            OvalOverlayView.dispatch(
                ValueCache.next(), ValueCache.next(), 486013997, viewArgs,
                cacheSpare, ValueCache.next(), -486013988
            )

            val current = guardState
            val low = current and 0x6f
            // This reduces to guardState + 111, so 1 gives 112. Because guardState stays odd, step
            // is even.
            val step = low - ((current xor 0x6f) or low).inv() - 1
            guardCounter = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }
    }
}
