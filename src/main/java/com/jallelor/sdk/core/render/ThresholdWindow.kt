/*
 * Keeps a two-value float window for each instance and uploads it as the "uWindow" uniform,
 * together with a "threshold" uniform fixed at 1.0. setRange and updateThreshold pack their
 * arguments and call the static dispatch with IntSource values and a fixed opcode and operand
 * pair. A selector of exactly 1 stores the window, and any other value uploads it. setRange has to
 * come first, because the window starts empty and the upload reads two elements.
 */
package com.jallelor.sdk.core.render

import com.jallelor.sdk.core.animation.IntSource

class ThresholdWindow : GlUniforms() {
    companion object {
        // Counters that only drive the scrambled control flow.
        private var controlState: Int = 1
        private var seedState: Int = 0
        private var cursorState: Int = 0
        private var phaseState: Int = 1

        /**
         * 2 * (s or 8) - (s xor 8) is s + 8, and -2 - inv(x) is x - 1, so phaseState becomes
         * (seedState + 7) % 128, which is 7 from 0.
         */
        init {
            val seed = seedState
            phaseState = (-2 - (((seed or 8) shl 1) - (seed xor 8)).inv()) % 128
        }

        // Picks the handler for [args] from the mixed key values.
        @JvmStatic
        fun dispatch(
            key: Int,
            scramble: Int,
            opcode: Int,
            shuffle: Int,
            spread: Int,
            operand: Int,
            args: Array<Any?>,
        ): Any? {
            // The selector is computed inline with wrapping Int arithmetic; only a result of
            // exactly 1 reaches storeWindow.
            val notOperand = operand.inv()
            val notKey = key.inv()
            val maskOr = opcode or notOperand or notKey
            val maskMixed = (notOperand or key).inv() or (notKey or opcode).inv()
            val maskCross = (key or opcode).inv() or (notOperand or opcode.inv() or notKey).inv()
            val linear = opcode + operand + spread + -160716491 * scramble + 1883135422 * shuffle
            val linearSquared = linear * linear
            val hash = opcode * 1975847376 + 750996803 + operand * 1975845642 + maskOr * -867 + maskMixed * 867 +
                maskCross * 867 + spread * 1975846509 + scramble * -526956143 + shuffle * 972447206 +
                linearSquared * -1341325312
            if (-1835184368 * opcode - 666828800 + -962678542 * operand + -1711230735 * maskOr +
                maskMixed * 1711230735 + 1711230735 * maskCross + 748552192 * spread + -1967783936 * scramble +
                -2092695552 * shuffle + -870252544 * linearSquared + hash * hash * 1929838592 != 1
            ) {
                return applyUniforms(args)
            }
            return storeWindow(args)
        }

        /**
         * The argument layout is [target, start, end], with each value converted to a float; for
         * example, setRange(2, 10) stores [2.0, 10.0], and nothing checks that start is at most
         * end.
         */
        private fun storeWindow(args: Array<Any?>): Any? {
            val target = args[0] as ThresholdWindow
            val start = (args[1] as Number).toInt()
            val end = (args[2] as Number).toInt()
            // cursorState is first set to controlState + 103 and then overwritten with
            // controlState + 125; controlState 1 gives 126, which is even, so nothing is thrown.
            // An odd sum throws after the window has been stored.
            val counter = controlState
            cursorState = (counter + 103) % 128
            target.windowRange = floatArrayOf(start.toFloat(), end.toFloat())
            val next = counter + 125
            cursorState = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * The argument layout is [target, program as a Number].
         */
        private fun applyUniforms(args: Array<Any?>): Any? {
            val target = args[0] as ThresholdWindow
            val program = (args[1] as Number).toInt()

            // 2 * (c or 0x24) - (c xor 0x24) is c + 36, so controlState becomes (cursorState + 35)
            // % 128, which is 35 from 0.
            val counter = cursorState
            controlState = (((counter or 0x24) shl 1) - (counter xor 0x24) - 1) % 128

            setUniform1f(getUniformLocation(program, "threshold"), 1.0f)
            val windowLocation = getUniformLocation(program, "uWindow")
            // An empty window, meaning setRange was never called, throws
            // ArrayIndexOutOfBoundsException here after threshold has already been set.
            val arrayOf = target.windowRange
            setUniform2fv(windowLocation, arrayOf[0], arrayOf[1])

            // (c and 0x65) + (c or 0x65) equals c + 101, so 35 gives 136, which becomes 8 after %
            // 128. An odd sum throws only after both uniforms have been written.
            val current = controlState
            val low = current and 0x65
            val high = current or 0x65
            val mixed = (low and high) + (high or low)
            cursorState = mixed % 128
            if (mixed % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }
    }

    /**
     * Empty until setRange stores the two values.
     */
    private var windowRange: FloatArray = floatArrayOf()

    /**
     * Passes only the receiver and program, which is the two-element layout applyUniforms reads.
     */
    fun updateThreshold(program: Int) {
        val args: Array<Any?> = arrayOf(this, program)
        val key = IntSource.nextInt()
        val spread = IntSource.nextInt()
        dispatch(key, IntSource.nextInt(), 294697295, IntSource.nextInt(), spread, -294697295, args)
    }

    /**
     * min and max are stored in that order, as the first and second window values.
     */
    fun setRange(min: Int, max: Int) {
        val args: Array<Any?> = arrayOf(this, min, max)
        val key = IntSource.nextInt()
        val spread = IntSource.nextInt()
        dispatch(key, IntSource.nextInt(), -874399699, IntSource.nextInt(), spread, 874399700, args)
    }

}
