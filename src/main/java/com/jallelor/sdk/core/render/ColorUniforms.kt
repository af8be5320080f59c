/*
 * Holds two RGB colour arrays for a GL program and uploads them as the "lineRGB" and "nextRGB"
 * uniforms. Every entry point packs its receiver and arguments into an Any? array and calls the
 * static dispatch with four KeySource values and a fixed opcode and operand pair. dispatch folds
 * those inputs into a selector that picks a handler. setColors stores both arrays, and
 * refreshColors then uploads each one through a further dispatch call, so setColors must run
 * first. The companion counters are shared by every instance, and each handler rewrites them.
 */
package com.jallelor.sdk.core.render

import com.jallelor.sdk.core.shared.keys.source.KeySource

/**
 * The colour arrays belong to each instance, but the counters in the companion are shared by all
 * instances and all callers of dispatch.
 */
class ColorUniforms : GlUniforms() {
    companion object {
        // Counters that only drive the scrambled control flow.
        private var controlState: Int = 1
        private var phaseState: Int = 1
        private var cursorState: Int = 0
        private var seedState: Int = 0

        /**
         * 2 * (a or b) - (a xor b) equals a + b, so seedState becomes (phaseState + 29) % 128,
         * which is 30 for the starting phaseState of 1.
         */
        init {
            val phase = phaseState
            seedState = (((phase or 0x1d) shl 1) - (phase xor 0x1d)) % 128
        }

        // Picks the handler for [args] from the mixed key values.
        @JvmStatic
        fun dispatch(
            key: Int,
            args: Array<Any?>,
            scramble: Int,
            shuffle: Int,
            spread: Int,
            opcode: Int,
            operand: Int,
        ): Any? {
            // All arithmetic wraps on Int overflow, so selector is a 32-bit result of all seven
            // inputs; the call sites in this class differ from each other only in the fixed opcode
            // and operand pair they pass.
            val notOpcode = opcode.inv()
            val maskLow = (notOpcode or operand).inv()
            val notOperand = operand.inv()
            val maskHigh = (notOperand or opcode).inv()
            val maskMixed = (key.inv() or notOperand).inv() or maskHigh
            val maskCross = (key or notOpcode).inv() or (maskHigh or maskLow)
            val linear = operand + opcode + shuffle + -168536539 * spread + 1787681333 * scramble
            val linearSquared = linear * linear
            val hash = operand * -925914073 + 175428941 + opcode * -925912777 + maskLow * -864 + maskMixed * 432 +
                maskCross * 432 + shuffle * -925913209 + spread * 1252505731 + scramble * 30625011 +
                linearSquared * -2030960640
            val selector = -1349843359 * operand + 1460535296 + -923239215 * opcode + -1716058528 * maskLow +
                maskMixed * -1289454384 + -1289454384 * maskCross + 366215168 * shuffle + 1604583424 * spread +
                216268800 * scramble + 1778253824 * linearSquared + hash * hash * 899809280

            // Selector 1 uploads lineRGB inline, 2 goes to storeColors, 3 goes to applyColors, and
            // every other value falls through to applyNextColor.
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        return applyNextColor(args)
                    }
                    return applyColors(args)
                }
                return storeColors(args)
            }
            // The argument layout is [ColorUniforms, program as a Number, FloatArray]; the array
            // needs at least three elements or the indexing below throws.
            val colorUniforms = args[0] as ColorUniforms
            val program = (args[1] as Number).toInt()
            val arrayOf = args[2] as FloatArray
            val counter = cursorState
            val low = counter and 0xb
            val doubled = ((counter xor 0xb) or low) shl 1
            val negated = -((counter or 0xb) and low.inv())
            controlState = ((doubled and negated) + (negated or doubled)) % 128
            // Only the reference is stored, so later changes the caller makes to the same array
            // also show up in lineColor.
            colorUniforms.lineColor = arrayOf
            setUniform3fv(
                getUniformLocation(program, "lineRGB"),
                arrayOf[0], arrayOf[1], arrayOf[2],
            )
            // (a xor b) + 2 * (a and b) equals a + b, so controlState ends as (cursorState + 43) %
            // 128.
            val current = cursorState
            val lowBits = current and 0x2b
            val highBits = current or 0x2b
            controlState = ((lowBits xor highBits) + ((highBits and lowBits) shl 1)) % 128
            return null
        }

        /**
         * Mirrors the lineRGB path with the same argument layout, but it stores into nextColor and
         * writes the "nextRGB" uniform.
         */
        private fun applyNextColor(args: Array<Any?>): Any? {
            val colorUniforms = args[0] as ColorUniforms
            val program = (args[1] as Number).toInt()
            val arrayOf = args[2] as FloatArray
            // (c and 9) + (c or 9) equals c + 9, so cursorState first becomes (controlState + 9) %
            // 128.
            val counter = controlState
            val low = counter and 9
            cursorState = (low - ((counter xor 9) or low).inv() - 1) % 128
            colorUniforms.nextColor = arrayOf
            setUniform3fv(
                getUniformLocation(program, "nextRGB"),
                arrayOf[0], arrayOf[1], arrayOf[2],
            )
            // highBits is current xor 0x11 and doubled is twice current and 0x11, so mixed is
            // controlState + 17; controlState 1 gives 18, which is even, so nothing is thrown. An
            // odd sum throws only after nextRGB has been written.
            val current = controlState
            val lowBits = current and 0x11
            val highBits = (current or 0x11) and lowBits.inv()
            val doubled = -(-(lowBits shl 1))
            val mixed = (highBits and doubled) + (highBits or doubled)
            cursorState = mixed % 128
            if (mixed % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * The argument layout is [ColorUniforms, FloatArray, FloatArray]; the second element
         * becomes nextColor and the third becomes lineColor.
         */
        private fun storeColors(args: Array<Any?>): Any? {
            val colorUniforms = args[0] as ColorUniforms
            val arrayOf = args[1] as FloatArray
            val arrayOf2 = args[2] as FloatArray
            // mixed reduces to controlState + 23. Both branches store the same two arrays, so the
            // fields are already set when the odd case throws ArithmeticException.
            val counter = controlState
            val low = counter and 0x17
            val high = (counter or 0x17) and low.inv()
            val doubled = low shl 1
            val mixed = (high and doubled) + (high or doubled)
            cursorState = mixed % 128
            if (mixed % 2 != 0) {
                colorUniforms.nextColor = arrayOf
                colorUniforms.lineColor = arrayOf2
                throw ArithmeticException("/ by zero")
            } else {
                colorUniforms.nextColor = arrayOf
                colorUniforms.lineColor = arrayOf2
            }
            // On success, cursorState ends as (controlState + 73) % 128.
            val current = controlState
            val lowBits = current and 0x49
            val highBits = (current xor 0x49) or lowBits
            cursorState = ((lowBits xor highBits) + ((highBits and lowBits) shl 1)) % 128
            return null
        }

        /**
         * Takes [ColorUniforms, program] and uploads nextColor and then lineColor by calling
         * dispatch again, using the same opcode and operand pairs that pushNextColor and
         * pushLineColor pass.
         */
        private fun applyColors(args: Array<Any?>): Any? {
            val colorUniforms = args[0] as ColorUniforms
            val program = (args[1] as Number).toInt()
            // mixed is controlState + 7. Its parity only decides what happens after the two
            // uploads, because both branches make the same nested dispatch calls.
            val counter = controlState
            val low = counter and 7
            val mixed = ((counter or 7) and low.inv()) + (low shl 1)
            cursorState = mixed % 128
            if (mixed % 2 == 0) {
                val os = arrayOfNulls<Any>(3)
                val next = colorUniforms.nextColor
                os[0] = colorUniforms
                os[1] = program
                os[2] = next
                val key = KeySource.nextInt()
                val shuffle = KeySource.nextInt()
                val spread = KeySource.nextInt()
                dispatch(key, os, KeySource.nextInt(), shuffle, spread, -1616580291, 1616580291)
                val os2 = arrayOfNulls<Any>(3)
                val line = colorUniforms.lineColor
                os2[0] = colorUniforms
                os2[1] = program
                os2[2] = line
                val lineKey = KeySource.nextInt()
                val lineShuffle = KeySource.nextInt()
                val lineSpread = KeySource.nextInt()
                dispatch(lineKey, os2, KeySource.nextInt(), lineShuffle, lineSpread, 704138212, -704138211)
                // Reads controlState after the nested calls, which may have changed it, and sets
                // cursorState to that value + 33, modulo 128.
                val current = controlState
                cursorState = ((current xor 0x21) + ((current and 0x21) shl 1)) % 128
                return null
            }
            val os = arrayOfNulls<Any>(3)
            val next = colorUniforms.nextColor
            os[0] = colorUniforms
            os[1] = program
            os[2] = next
            val key = KeySource.nextInt()
            val shuffle = KeySource.nextInt()
            val spread = KeySource.nextInt()
            dispatch(key, os, KeySource.nextInt(), shuffle, spread, -1616580291, 1616580291)
            val os2 = arrayOfNulls<Any>(3)
            val line = colorUniforms.lineColor
            os2[0] = colorUniforms
            os2[1] = program
            os2[2] = line
            val lineKey = KeySource.nextInt()
            val lineShuffle = KeySource.nextInt()
            val lineSpread = KeySource.nextInt()
            dispatch(lineKey, os2, KeySource.nextInt(), lineShuffle, lineSpread, 704138212, -704138211)
            // When the sum is odd, both colours have already been uploaded before
            // NullPointerException is thrown.
            throw NullPointerException()
        }
    }

    /**
     * Both arrays start empty, so an upload before setColors fails at index 0 with
     * ArrayIndexOutOfBoundsException.
     */
    private var lineColor: FloatArray = floatArrayOf()
    private var nextColor: FloatArray = floatArrayOf()

    /**
     * Passes only the receiver and program, which is the two-element layout that applyColors
     * reads.
     */
    fun refreshColors(program: Int) {
        val params: Array<Any?> = arrayOf(this, program)
        val key = KeySource.nextInt()
        val shuffle = KeySource.nextInt()
        val spread = KeySource.nextInt()
        dispatch(key, params, KeySource.nextInt(), shuffle, spread, 1283793279, -1283793276)
    }

    /**
     * With the storeColors layout, p1 becomes nextColor and p2 becomes lineColor.
     */
    fun setColors(p1: FloatArray, p2: FloatArray) {
        val params: Array<Any?> = arrayOf(this, p1, p2)
        val key = KeySource.nextInt()
        val shuffle = KeySource.nextInt()
        val spread = KeySource.nextInt()
        dispatch(key, params, KeySource.nextInt(), shuffle, spread, 31045830, -31045828)
    }

    /**
     * Uses the same opcode and operand pair as the second nested call in applyColors, the one that
     * uploads lineColor.
     */
    private fun pushLineColor(program: Int, color: FloatArray) {
        val params: Array<Any?> = arrayOf(this, program, color)
        val key = KeySource.nextInt()
        val shuffle = KeySource.nextInt()
        val spread = KeySource.nextInt()
        dispatch(key, params, KeySource.nextInt(), shuffle, spread, 704138212, -704138211)
    }

    /**
     * Uses the same opcode and operand pair as the first nested call in applyColors, the one that
     * uploads nextColor.
     */
    private fun pushNextColor(program: Int, color: FloatArray) {
        val params: Array<Any?> = arrayOf(this, program, color)
        val key = KeySource.nextInt()
        val shuffle = KeySource.nextInt()
        val spread = KeySource.nextInt()
        dispatch(key, params, KeySource.nextInt(), shuffle, spread, -1616580291, 1616580291)
    }

}
