/*
 * Implements a five-argument suspend lambda that turns four FrameData corners into a
 * ByteConfig.Bounds of four floats. invoke, invokeSuspend and the static invokeTyped all pack
 * their arguments into arrays for the companion's dispatch. Dispatch sends selector 1 to resume
 * and anything other than 1 or 2 to toBounds. Selector 2 stores the corners on a new instance and
 * resumes it with Unit. toBounds then reads those fields back and measures each corner with
 * FrameData.measure. Companion counters shared by all instances are advanced in each branch, and
 * their parity decides whether the branch returns or throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.animation2.FrameData
import com.jallelor.sdk.core.flow.ElapsedTicker
import com.jallelor.sdk.core.render.GlUniforms
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.CoroutineIntrinsics
import com.fenlalin.online.nhsonline.FiveArgFunction
import com.fenlalin.online.nhsonline.SuspendLambda

/**
 * The corner fields below are filled only by the selector-2 branch of dispatch, so an instance
 * resumed without passing through that branch measures null corners.
 */
internal class QuadBoundsContinuation(completion: Continuation<in QuadBoundsContinuation>?) :
    SuspendLambda(5, completion), FiveArgFunction {

    private var label: Int = 0
    private var topLeft: FrameData? = null
    private var topRight: FrameData? = null
    private var bottomRight: FrameData? = null
    private var bottomLeft: FrameData? = null

    /**
     * The six-element array [this, p1..p5] is the layout resume reads, where slots 1 to 4 are the
     * corners and slot 5 is the completion.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
        p5: Any?,
    ): Any? {
        val args = arrayOf<Any?>(this, p1, p2, p3, p4, p5)
        val noise4 = GlUniforms.nextKey()
        val noise3 = GlUniforms.nextKey()
        val noise2 = GlUniforms.nextKey()
        return dispatch(args, GlUniforms.nextKey(), 433391122, noise2, -433391121, noise3, noise4)
    }

    /**
     * Passes [this, result], which toBounds expects; the selector-2 branch resumes its new
     * instance with this same key pair.
     */
    public override fun invokeSuspend(result: Any?): Any? {
        val args = arrayOf<Any?>(this, result)
        val noise4 = GlUniforms.nextKey()
        val noise3 = GlUniforms.nextKey()
        val noise2 = GlUniforms.nextKey()
        return dispatch(args, GlUniforms.nextKey(), -50831502, noise2, 50831502, noise3, noise4)
    }

    companion object {
        // Counters that drive the opaque branch predicates.
        private var primaryCounter = 1
        /**
         * Each update adds a small constant by a bitwise addition identity and takes % 128.
         * Starting from 1 and 0, both counters stay within 0..127.
         */
        private var secondaryCounter = 0

        // Picks the branch to run from the key arguments.
        @JvmStatic
        fun dispatch(
            args: Array<Any?>,
            noise1: Int,
            key1: Int,
            noise2: Int,
            key2: Int,
            noise3: Int,
            noise4: Int,
        ): Any? {
            val notKey1 = key1.inv()
            val notKey2 = key2.inv()
            val notNoise4 = noise4.inv()
            val mixA = (notKey2 or notNoise4).inv() or notKey1
            val mixB = (notKey2 or key1 or noise4).inv()
            val mixC = (noise4 or key1).inv() or ((notKey1 or notNoise4).inv() or notKey2)
            val sum = key1 + key2 + noise3 + -1422066268 * noise2 + -2108786386 * noise1
            val sumSquared = sum * sum
            val hash = key1 * 793895740 + 1353643607 + key2 * 793896262 + mixA * -261 + mixB * -261 + mixC * 261 +
                noise3 * 793896001 + noise2 * 692483748 + noise1 * -1016611666 + sumSquared * 166461440
            val selector = -1583913924 * key1 + 967573504 + 322476998 * key2 + mixA * 1194288187 +
                1194288187 * mixB + -1194288187 * mixC + 1516765184 * noise3 + -1298137088 * noise2 +
                1722810368 * noise1 + 518782976 * sumSquared + hash * hash * 1997799424

            // Only the exact selector values 1 and 2 are handled explicitly. Because the Int
            // arithmetic above wraps on overflow, every other result goes to toBounds.
            if (selector != 1) {
                if (selector != 2) {
                    return toBounds(args)
                }
                // Reads the five-element layout [topLeft, topRight, bottomRight, bottomLeft,
                // completion] that invokeTyped and resume build. This differs from the six-element
                // layout that invoke passes.
                val topLeft = args[0] as FrameData?
                val topRight = args[1] as FrameData?
                val bottomRight = args[2] as FrameData?
                val bottomLeft = args[3] as FrameData?
                val resumeArgs = arrayOfNulls<Any>(2)
                val completion = args[4] as Continuation<in QuadBoundsContinuation>?
                val next = QuadBoundsContinuation(completion)
                next.topLeft = topLeft
                next.topRight = topRight
                next.bottomRight = bottomRight
                next.bottomLeft = bottomLeft
                resumeArgs[0] = next
                resumeArgs[1] = Unit
                val resumeNoise4 = GlUniforms.nextKey()
                val resumeNoise3 = GlUniforms.nextKey()
                val resumeNoise2 = GlUniforms.nextKey()
                val result = dispatch(
                    resumeArgs,
                    GlUniforms.nextKey(),
                    -50831502,
                    resumeNoise2,
                    50831502,
                    resumeNoise3,
                    resumeNoise4,
                )
                val current = secondaryCounter
                val diff = (current and 9.inv()) or (current.inv() and 9)
                val carry = (current and 9) shl 1
                // Equals secondaryCounter + 9, reduced modulo 128.
                primaryCounter = ((diff xor carry) + ((carry and diff) shl 1)) % 128
                return result
            }
            return resume(args)
        }

        /**
         * This is the typed entry point. The completion expects a Bounds, which toBounds produces
         * once the corners are stored.
         */
        @JvmStatic
        private fun invokeTyped(
            topLeft: FrameData?,
            topRight: FrameData?,
            bottomRight: FrameData?,
            bottomLeft: FrameData?,
            completion: Continuation<in ByteConfig.Bounds>?,
        ): Any? {
            val args = arrayOf<Any?>(topLeft, topRight, bottomRight, bottomLeft, completion)
            val noise4 = GlUniforms.nextKey()
            val noise3 = GlUniforms.nextKey()
            val noise2 = GlUniforms.nextKey()
            return dispatch(args, GlUniforms.nextKey(), 2069388719, noise2, -2069388717, noise3, noise4)
        }

        /**
         * Drops the receiver from slot 0 and forwards the remaining five values, cast to their
         * corner and continuation types, using invokeTyped's key pair.
         */
        private fun resume(args: Array<Any?>): Any? {
            val self = args[0] as QuadBoundsContinuation?
            val forwarded = arrayOfNulls<Any>(5)
            val first = args[1]
            val second = args[2]
            val third = args[3]
            val fourth = args[4]
            val fifth = args[5]
            val current = primaryCounter
            val common = current and 0x67
            val diff = (current or 0x67) and common.inv()
            val carry = common shl 1
            // Computes primaryCounter + 103 through the identity 2*(a or b) - (a xor b) = a + b.
            // For example, 1 gives 104, which is even, so the non-throwing dispatch runs.
            val next = ((diff or carry) shl 1) - (diff xor carry)
            secondaryCounter = next % 128
            val parity = next % 2
            forwarded[0] = first as FrameData?
            forwarded[1] = second as FrameData?
            forwarded[2] = third as FrameData?
            forwarded[3] = fourth as FrameData?
            forwarded[4] = fifth as Continuation<*>?
            val noise4 = GlUniforms.nextKey()
            val noise3 = GlUniforms.nextKey()
            val noise2 = GlUniforms.nextKey()
            val noise1 = GlUniforms.nextKey()
            val result: Any?
            if (parity != 0) {
                result = dispatch(forwarded, noise1, 2069388719, noise2, -2069388717, noise3, noise4)
                throw ArithmeticException("/ by zero")
            } else {
                result = dispatch(forwarded, noise1, 2069388719, noise2, -2069388717, noise3, noise4)
            }
            val after = primaryCounter
            // Equals primaryCounter + 105. With 1, that is 106, which is even, so the result is
            // returned.
            val updated = ((after or 0x6a) shl 1) - (after xor 0x6a) - 1
            secondaryCounter = updated % 128
            if (updated % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return result
        }

        /**
         * Never suspends, so label is not checked. The method measures all four corners in a
         * single pass and returns the Bounds directly.
         */
        private fun toBounds(args: Array<Any?>): Any? {
            val self = args[0] as QuadBoundsContinuation
            val result = args[1]
            CoroutineIntrinsics.coroutineSuspended()
            val label = self.label
            if (result is Result.Failure) throw result.exception
            val topLeft = self.topLeft
            val topRight = self.topRight
            val bottomRight = self.bottomRight
            val bottomLeft = self.bottomLeft
            val topRightArgs = arrayOf<Any?>(topRight)
            val bottomRightArgs = arrayOf<Any?>(bottomRight)
            val bottomLeftArgs = arrayOf<Any?>(bottomLeft)
            val topLeftArgs = arrayOf<Any?>(topLeft)
            val topLeftFirst = ElapsedTicker.nextKey()
            val topLeftSecond = ElapsedTicker.nextKey()
            // FrameData.measure returns a boxed Double, which is narrowed to Float for the Bounds
            // constructor.
            val topLeftValue = (FrameData.measure(
                topLeftFirst, 120381229, ElapsedTicker.nextKey(),
                -120381226, topLeftArgs, topLeftSecond, ElapsedTicker.nextKey(),
            ) as Double).toFloat()
            val bottomLeftFirst = ElapsedTicker.nextKey()
            val bottomLeftSecond = ElapsedTicker.nextKey()
            val bottomLeftValue = (FrameData.measure(
                bottomLeftFirst, 120381229, ElapsedTicker.nextKey(),
                -120381226, bottomLeftArgs, bottomLeftSecond, ElapsedTicker.nextKey(),
            ) as Double).toFloat()
            val bottomRightFirst = ElapsedTicker.nextKey()
            val bottomRightSecond = ElapsedTicker.nextKey()
            val bottomRightValue = (FrameData.measure(
                bottomRightFirst, 120381229, ElapsedTicker.nextKey(),
                -120381226, bottomRightArgs, bottomRightSecond, ElapsedTicker.nextKey(),
            ) as Double).toFloat()
            val topRightFirst = ElapsedTicker.nextKey()
            val topRightSecond = ElapsedTicker.nextKey()
            val topRightValue = (FrameData.measure(
                topRightFirst, 120381229, ElapsedTicker.nextKey(),
                -120381226, topRightArgs, topRightSecond, ElapsedTicker.nextKey(),
            ) as Double).toFloat()
            // The constructor receives the corners in the order topLeft, bottomLeft, bottomRight,
            // topRight, not in the order the fields are declared, so keep this order when changing
            // either side.
            val bounds = ByteConfig.Bounds(topLeftValue, bottomLeftValue, bottomRightValue, topRightValue)
            val current = secondaryCounter
            // Equals secondaryCounter + 101. With 0, next is 101, which is odd, so the bounds are
            // returned.
            val next = ((current and 0x65.inv()) or (current.inv() and 0x65)) + ((current and 0x65) shl 1)
            primaryCounter = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return bounds
        }
    }
}
