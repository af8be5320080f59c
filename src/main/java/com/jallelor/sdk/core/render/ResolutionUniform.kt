/*
 * Stores a Size for each instance and uploads it as the "iResolution" uniform in the form (width,
 * height, 1.0). Each entry point packs its receiver and arguments and calls the static dispatch
 * with SampleClock values and a fixed opcode and operand pair, and a selector computed from these
 * picks the handler. The upload path reads the size back through two nested dispatch calls that
 * use the pair getResolution uses. setResolution must therefore run before updateUniform, or the
 * read throws UninitializedPropertyAccessException. The companion counters are shared across
 * instances.
 */
package com.jallelor.sdk.core.render

import android.util.Size
import com.jallelor.sdk.core.defaults.SampleClock

class ResolutionUniform : GlUniforms() {
    companion object {
        // Counters that only drive the scrambled control flow.
        private var controlState: Int = 1
        private var seedState: Int = 0
        private var cursorState: Int = 0
        private var phaseState: Int = 1

        /**
         * (s and 0x1f) + (s or 0x1f) equals s + 31, so phaseState becomes (seedState + 31) % 128,
         * which is 31 from the starting seedState of 0.
         */
        init {
            val seed = seedState
            val low = seed and 0x1f
            phaseState = (low + ((seed xor 0x1f) or low)) % 128
        }

        // Picks the handler for [args] from the mixed key values.
        @JvmStatic
        fun dispatch(
            key: Int,
            opcode: Int,
            scramble: Int,
            args: Array<Any?>,
            shuffle: Int,
            spread: Int,
            operand: Int,
        ): Any? {
            // With wrapping Int arithmetic, selector 1 uploads inline, 2 goes to storeResolution,
            // and every other value goes to readResolution.
            val operandOrOpcode = operand or opcode
            val notScramble = scramble.inv()
            val maskOr = operandOrOpcode or notScramble
            val maskLow = (notScramble or operand).inv()
            val maskMixed = operandOrOpcode.inv() or maskLow
            val maskCross = maskLow or (operand.inv() or opcode.inv()).inv()
            val linear = operand + opcode + spread + 1699743442 * key + 2071835342 * shuffle
            val linearSquared = linear * linear
            val hash = operand * -355764420 - 259725689 + opcode * -355764420 + maskOr * 521 + maskMixed * -521 +
                maskCross * 521 + -355763899 * spread + 2119243930 * key + -943812730 * shuffle +
                linearSquared * -597164032
            val selector = operand * -557635572 - 1375207424 + -557635572 * opcode + maskOr * -2106796043 +
                2106796043 * maskMixed + -2106796043 * maskCross + 1630535680 * spread + -648019968 * key +
                -1801453568 * shuffle + 1296564224 * linearSquared + hash * hash * 58195968
            if (selector != 1) {
                if (selector != 2) {
                    return readResolution(args)
                }
                return storeResolution(args)
            }
            // Each one-element array holds only the target, which is the layout readResolution
            // reads; width and height each get their own array and their own call.
            val heightArgs = arrayOfNulls<Any>(1)
            val widthArgs = arrayOfNulls<Any>(1)
            val target = args[0] as ResolutionUniform
            widthArgs[0] = target
            val program = (args[1] as Number).toInt()
            cursorState = (controlState + 81) % 128
            val location = getUniformLocation(program, "iResolution")
            heightArgs[0] = target
            val widthScramble = SampleClock.nextInt()
            val widthSpread = SampleClock.nextInt()
            // The nested result is cast to Size, and only its width is used here; the height comes
            // from a second, separate read.
            val width = (dispatch(
                SampleClock.nextInt(), -1135548478, widthScramble, widthArgs,
                SampleClock.nextInt(), widthSpread, 1135548478,
            ) as Size).width.toFloat()
            val heightScramble = SampleClock.nextInt()
            val heightSpread = SampleClock.nextInt()
            setUniform3fv(
                location,
                width,
                (dispatch(
                    SampleClock.nextInt(), -1135548478, heightScramble, heightArgs,
                    SampleClock.nextInt(), heightSpread, 1135548478,
                ) as Size).height.toFloat(),
                1.0f,
            )
            controlState = (cursorState + 63) % 128
            return null
        }

        /**
         * Takes [ResolutionUniform] and returns its stored Size. If stepped is even, the method
         * throws NullPointerException before reading the field; for example, cursorState 7 gives
         * 128, while the starting value 0 gives 121 and continues.
         */
        private fun readResolution(args: Array<Any?>): Any? {
            val target = args[0] as ResolutionUniform
            val counter = cursorState
            val stepped = counter + 121
            controlState = stepped % 128
            if (stepped % 2 == 0) {
                throw NullPointerException()
            }
            val size = target.resolution
            // A null resolution, meaning setResolution was never called, ends in
            // UninitializedPropertyAccessException with an empty message.
            if (size != null) {
                // mixed reduces to cursorState + 45, so this check uses the same counter as
                // stepped.
                val low = counter and 0x2d
                val mixed = ((counter or 0x2d) and low.inv()) + (low shl 1)
                controlState = mixed % 128
                if (mixed % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
                return size
            }
            throw UninitializedPropertyAccessException("")
        }

        /**
         * The argument layout is [target, width, height], with each Number truncated by toInt; the
         * Size is stored before the counter check, so it stays set even if the exception follows.
         */
        private fun storeResolution(args: Array<Any?>): Any? {
            val target = args[0] as ResolutionUniform
            val width = (args[1] as Number).toInt()
            val height = (args[2] as Number).toInt()
            target.resolution = Size(width, height)
            // 2 * (a or b) - (a xor b) equals a + b, so mixed is controlState + 101; an odd sum
            // throws ArithmeticException.
            val counter = controlState
            val low = counter and 0x65
            val high = (counter or 0x65) and low.inv()
            val doubled = -(-(low shl 1))
            val mixed = ((high or doubled) shl 1) - (high xor doubled)
            cursorState = mixed % 128
            if (mixed % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return null
        }
    }

    /**
     * Stays null until setResolution stores a value.
     */
    private var resolution: Size? = null

    /**
     * Passes only the receiver and program, which is the layout the inline iResolution path reads.
     */
    fun updateUniform(program: Int) {
        val params: Array<Any?> = arrayOf(this, program)
        val scramble = SampleClock.nextInt()
        val spread = SampleClock.nextInt()
        dispatch(SampleClock.nextInt(), 960807790, scramble, params, SampleClock.nextInt(), spread, -960807789)
    }

    /**
     * p1 is the width and p2 is the height in the Size that storeResolution builds.
     */
    fun setResolution(p1: Int, p2: Int) {
        val params: Array<Any?> = arrayOf(this, p1, p2)
        val scramble = SampleClock.nextInt()
        val spread = SampleClock.nextInt()
        dispatch(SampleClock.nextInt(), -814022269, scramble, params, SampleClock.nextInt(), spread, 814022271)
    }

    /**
     * Uses the same opcode and operand pair as the two nested reads in dispatch, and casts the
     * result to Size.
     */
    private fun getResolution(): Size {
        val params: Array<Any?> = arrayOf(this)
        val scramble = SampleClock.nextInt()
        val spread = SampleClock.nextInt()
        return dispatch(
            SampleClock.nextInt(), -1135548478, scramble, params,
            SampleClock.nextInt(), spread, 1135548478,
        ) as Size
    }

}
