/*
 * Wraps GLES20 uniform calls behind static setters and a location lookup. Each public method packs
 * its arguments into an array, draws seed values from nextCallId and passes them with a fixed key
 * pair to verifyCall. verifyCall turns keys and seeds into a selector and routes the array to one
 * private apply method. Each apply method advances the shared flowState and flowCheck counters,
 * modulo 128, and the parity of the result decides whether the call returns. Like every GLES20
 * call, these methods need a current GL context on the calling thread.
 */
package com.jallelor.sdk.core.render

import android.opengl.GLES20
import android.os.SystemClock
import java.nio.FloatBuffer

abstract class GlUniforms {

    companion object {
        // Flow counters; an unexpected parity aborts the call.
        private var flowState = 1
        private var flowCheck = 0

        @JvmField
        var sLastValidationIterationTime = 0

        @JvmField
        var sValidationCallCounter = 0

        @JvmStatic
        fun setUniform1i(location: Int, x: Int) {
            // The element order must match the casts in the branch that the key pair selects in
            // verifyCall.
            val args = arrayOf<Any?>(location, x)
            val seed0 = nextCallId()
            val seed2 = nextCallId()
            // seed0 and seed2 are drawn first, then seed1 and seed3 while the arguments are
            // evaluated left to right; between refreshes all four are the same cached value.
            verifyCall(seed0, args, -605747107, nextCallId(), seed2, 605747113, nextCallId())
        }

        @JvmStatic
        fun setUniform1fv(location: Int, floats: FloatArray) {
            val args = arrayOf<Any?>(location, floats)
            val seed0 = nextCallId()
            val seed2 = nextCallId()
            verifyCall(seed0, args, -456951683, nextCallId(), seed2, 456951683, nextCallId())
        }

        /**
         * Runs the uniform operation selected by the key pair [key0] and [key1];
         * the seed values only obscure the selection.
         */
        @JvmStatic
        fun verifyCall(seed0: Int, args: Array<Any?>, key0: Int, seed1: Int, seed2: Int, key1: Int, seed3: Int): Any? {
            val notSeed0 = seed0.inv()
            // All products and sums below wrap modulo 2^32 by Int overflow, so a given set of keys
            // and seeds always yields the same selector.
            val maskA = (key1.inv() or notSeed0).inv() or (key1 or seed0).inv() or (key0 or seed0).inv()
            val notKey0 = key0.inv()
            val maskB = (notKey0 or seed0).inv() or key1
            val maskC = (seed0 or (key1 or key0)).inv() or (notSeed0 or notKey0).inv()
            val sum = key1 + key0 + seed2 + -373584967 * seed1 + -1711780345 * seed3
            val sumSquared = sum * sum
            val partial = key1 * 235012993 - 778813113 + key0 * 235012993 + maskA * -632 + maskB * 1264 + maskC * 632 +
                seed2 * 235013625 + seed1 * 915899377 + seed3 * -1709701169 + sumSquared * 1974403072
            val selector = key1 * 1075882953 + 1902575616 + 1075882953 * key0 + -462509112 * maskA + 925018224 * maskB +
                462509112 * maskC + 1538392064 * seed2 + -375259136 * seed1 + -1109524480 * seed3 +
                585564160 * sumSquared + partial * partial * -848756736
            // Any selector outside 1..6 falls to the last branch, which casts args[1] to
            // FloatArray; arguments that do not fit the chosen branch fail with
            // ClassCastException.
            return when (selector) {
                1 -> applyGetUniformLocation((args[0] as Number).toInt(), args[1] as String?)
                2 -> applyUniform4fv(
                    (args[0] as Number).toInt(),
                    (args[1] as Number).toFloat(),
                    (args[2] as Number).toFloat(),
                    (args[3] as Number).toFloat(),
                    (args[4] as Number).toFloat()
                )
                3 -> applyUniform1f((args[0] as Number).toInt(), (args[1] as Number).toFloat())
                4 -> applyUniform2fv(
                    (args[0] as Number).toInt(),
                    (args[1] as Number).toFloat(),
                    (args[2] as Number).toFloat()
                )
                5 -> applyUniform3fv(
                    (args[0] as Number).toInt(),
                    (args[1] as Number).toFloat(),
                    (args[2] as Number).toFloat(),
                    (args[3] as Number).toFloat()
                )
                6 -> applyUniform1i((args[0] as Number).toInt(), (args[1] as Number).toInt())
                else -> applyUniform1fv((args[0] as Number).toInt(), args[1] as FloatArray)
            }
        }

        @JvmStatic
        fun getUniformLocation(programId: Int, uniformName: String?): Int {
            val args = arrayOf<Any?>(programId, uniformName)
            val seed0 = nextCallId()
            val seed2 = nextCallId()
            // The Int cast relies on the selected branch returning the handle from
            // glGetUniformLocation.
            return verifyCall(seed0, args, -1997323951, nextCallId(), seed2, 1997323952, nextCallId()) as Int
        }

        private fun applyUniform1fv(location: Int, value: FloatArray): Any? {
            // The first sum reduces to flowState + 53 and the second to flowCheck + 41; for
            // example, flowState 1 gives flowCheck 54 and then flowState 95, and the call returns
            // null.
            val state = flowState
            val low = state and 0x35
            val next = (((state xor 0x35) or low) shl 1) - (-((state or 0x35) and low.inv())).inv() - 1
            flowCheck = next % 128
            if (next % 2 != 0) {
                GLES20.glUniform1fv(location, value.size, FloatBuffer.wrap(value))
                throw NullPointerException()
            }
            // The count is value.size, and FloatBuffer.wrap reads the floats straight from the
            // caller's array.
            GLES20.glUniform1fv(location, value.size, FloatBuffer.wrap(value))
            val check = flowCheck
            val checkLow = check and 0x29
            val mixed = -(-((check xor 0x29) or checkLow))
            val after = (checkLow xor mixed) + ((mixed and checkLow) shl 1)
            flowState = after % 128
            if (after % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        private fun applyGetUniformLocation(location: Int, name: String?): Any? {
            // Both sums use flowState, giving flowState + 51 and then flowState + 103. Because
            // they differ by 52, they have the same parity. For flowState 1, flowCheck becomes 52
            // and then 104, and the handle is returned.
            val state = flowState
            val flipped = state xor 0x33
            val doubled = ((state and 0x33) or flipped) shl 1
            val negated = -flipped
            val next = ((doubled or negated) shl 1) - (doubled xor negated)
            flowCheck = next % 128
            if (next % 2 != 0) {
                GLES20.glGetUniformLocation(location, name)
                throw NullPointerException()
            }
            // By the GL standard this is -1 when the name is not an active uniform in the program;
            // the value is passed back unchanged.
            val handle = GLES20.glGetUniformLocation(location, name)
            val current = flowState
            val low = current and 0x67
            val after = low - ((current xor 0x67) or low).inv() - 1
            flowCheck = after % 128
            if (after % 2 != 0) {
                throw NullPointerException()
            }
            return handle
        }

        private fun applyUniform4fv(location: Int, x: Float, y: Float, z: Float, w: Float): Any? {
            // flowState becomes flowCheck + 115, and the later sum reduces to flowState + 11, so
            // after equals flowCheck + 126 and has the same parity as flowCheck. For flowCheck 0,
            // flowState is 115 and flowCheck ends at 126.
            val check = flowCheck
            flowState = ((check and 0x74) + (check or 0x74) - 1) % 128
            // A count of 1 uploads a single vec4 built from the four floats.
            GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(floatArrayOf(x, y, z, w)))
            val state = flowState
            val after = (state xor 0xb) - (-(-((state and 0xb) shl 1))).inv() - 1
            flowCheck = after % 128
            if (after % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        private fun applyUniform1f(location: Int, x: Float): Any? {
            // next reduces to flowCheck + 19, so the call goes through only when flowCheck is
            // even; for flowCheck 0, flowState becomes 19.
            val check = flowCheck
            val low = check and 0x13
            val high = (check or 0x13) and low.inv()
            val doubled = low shl 1
            val next = ((high or doubled) shl 1) - (high xor doubled)
            flowState = next % 128
            if (next % 2 == 0) {
                GLES20.glUniform1f(location, x)
                throw NullPointerException()
            }
            GLES20.glUniform1f(location, x)
            return null
        }

        private fun applyUniform2fv(location: Int, x: Float, y: Float): Any? {
            // flowCheck becomes flowState + 89 modulo 128 and flowState becomes flowCheck + 41
            // modulo 128; for flowState 1, flowCheck is 90 and flowState ends at 3.
            val state = flowState
            flowCheck = ((state and 0x59) + (state or 0x59)) % 128
            GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(floatArrayOf(x, y)))
            val after = flowCheck + 41
            flowState = after % 128
            if (after % 2 == 0) {
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val quotient = 43 / 0
            }
            return null
        }

        private fun applyUniform3fv(location: Int, x: Float, y: Float, z: Float): Any? {
            // The first flowState value, flowCheck + 33, is overwritten after the upload by
            // flowCheck + 117. This method has no parity check.
            val check = flowCheck
            val low = check and 0x21
            val doubled = ((check xor 0x21) or low) shl 1
            val negated = -((check or 0x21) and low.inv())
            flowState = ((doubled xor negated) + ((negated and doubled) shl 1)) % 128
            GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(floatArrayOf(x, y, z)))
            val after = flowCheck
            flowState = (((after or 0x75) shl 1) - (after xor 0x75)) % 128
            return null
        }

        private fun applyUniform1i(location: Int, x: Int): Any? {
            // next reduces to flowCheck + 105, so the call goes through only when flowCheck is
            // even; for flowCheck 0, flowState becomes 105.
            val check = flowCheck
            val low = check and 0x69
            val next = low + ((check xor 0x69) or low)
            flowState = next % 128
            if (next % 2 == 0) {
                GLES20.glUniform1i(location, x)
                throw NullPointerException()
            }
            GLES20.glUniform1i(location, x)
            return null
        }

        /** Returns the uptime cached at the last refresh; refreshed once every 8245729 calls. */
        @JvmStatic
        fun nextCallId(): Int {
            // Count 0 refreshes the cache, counts 1 through 8245728 return it, and count 8245729
            // refreshes it again.
            val count = sValidationCallCounter
            val remainder = count % 8245729
            sValidationCallCounter = count + 1
            if (remainder != 0) {
                return sLastValidationIterationTime
            }
            sLastValidationIterationTime = SystemClock.elapsedRealtime().toInt()
            return sLastValidationIterationTime
        }

        @JvmStatic
        fun setUniform4fv(location: Int, x: Float, y: Float, z: Float, w: Float) {
            // The floats go in x, y, z, w order after the location, matching the order the apply
            // method packs into the buffer.
            val args = arrayOf<Any?>(location, x, y, z, w)
            val seed0 = nextCallId()
            val seed2 = nextCallId()
            verifyCall(seed0, args, 1307072986, nextCallId(), seed2, -1307072984, nextCallId())
        }

        @JvmStatic
        fun setUniform3fv(location: Int, x: Float, y: Float, z: Float) {
            // Same pattern as the other setters: only the key pair passed to verifyCall differs.
            val args = arrayOf<Any?>(location, x, y, z)
            val seed0 = nextCallId()
            val seed2 = nextCallId()
            verifyCall(seed0, args, 1892947606, nextCallId(), seed2, -1892947601, nextCallId())
        }

        @JvmStatic
        fun setUniform1f(location: Int, x: Float) {
            val args = arrayOf<Any?>(location, x)
            val seed0 = nextCallId()
            val seed2 = nextCallId()
            verifyCall(seed0, args, -2080810194, nextCallId(), seed2, 2080810197, nextCallId())
        }

        @JvmStatic
        fun setUniform2fv(location: Int, x: Float, y: Float) {
            val args = arrayOf<Any?>(location, x, y)
            val seed0 = nextCallId()
            val seed2 = nextCallId()
            verifyCall(seed0, args, 602171622, nextCallId(), seed2, -602171618, nextCallId())
        }
    }
}
