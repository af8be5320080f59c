/*
 * Holds one blend alpha value for a shader and either stores a new value or writes it to the
 * program's blendAlpha uniform. Both public methods pack the receiver and one argument into an
 * array and call dispatch with a constant pair and four TimerClock seeds. Dispatch reduces these
 * to an Int selector: it takes the store branch only when that selector equals 1 and uploads
 * otherwise.
 */
package com.jallelor.sdk.core.render

import com.jallelor.sdk.core.timer.source.TimerClock

/**
 * Blend mask shader state: the blend alpha.
 */
class BlendMask : GlUniforms() {
    /**
     * Starts at 0.75, so an upload before any store writes 0.75.
     */
    private var blendAlpha = 0.75f

    companion object {
        // Runs the operation selected by the opcode pair; the seeds only feed the selector arithmetic.
        @JvmStatic
        fun dispatch(
            secondSeed: Int,
            fourthSeed: Int,
            firstSeed: Int,
            opcode: Int,
            args: Array<Any?>,
            opcodeOffset: Int,
            thirdSeed: Int
        ): Any? {
            // Int math wraps on overflow. The terms are bitwise mixes of opcode, opcodeOffset and
            // firstSeed.
            val notOffset = opcodeOffset.inv()
            val termX = (notOffset or opcode).inv()
            val notOpcode = opcode.inv()
            val termY = (firstSeed.inv() or opcode).inv()
            val termZ = (notOpcode or opcodeOffset).inv() or termY
            val termW = termY or (notOffset or notOpcode).inv()
            val sum = opcode + opcodeOffset + secondSeed + -1232316077 * thirdSeed + -263306238 * fourthSeed
            val sumSquared = sum * sum
            val hash = opcode * -2046307327 - 1888090795 + opcodeOffset * -2046308995 + termX * 1112 +
                    termZ * -556 + termW * 556 + secondSeed * -2046307883 + thirdSeed * 1526207759 +
                    fourthSeed * -1095616598 + sumSquared * 1719271424
            // Only a selector of exactly 1 stores. Every other value uploads, so an unmatched pair
            // has no error path.
            return if (-69115011 * opcode - 1785593856 + 933837065 * opcodeOffset + 763021048 * termX +
                1765973124 * termZ + -1765973124 * termW + 1696858112 * secondSeed + 1319895040 * thirdSeed +
                1514668032 * fourthSeed + 1334968320 * sumSquared + hash * hash * 2111700992 != 1
            ) {
                uploadBlendAlpha(args)
            } else {
                storeBlendAlpha(args)
            }
        }

        private fun uploadBlendAlpha(args: Array<Any?>): Any? {
            val blendMask = args[0] as BlendMask
            val program = (args[1] as Number).toInt()
            // The location is looked up by name on every call and the program handle is read from
            // a boxed Number.
            GlUniforms.setUniform1f(GlUniforms.getUniformLocation(program, "blendAlpha"), blendMask.blendAlpha)
            return null
        }

        private fun storeBlendAlpha(args: Array<Any?>): Any? {
            val blendMask = args[0] as BlendMask
            // Accepts any Number. For example, a Double 0.5 is converted to 0.5f.
            blendMask.blendAlpha = (args[1] as Number).toFloat()
            return null
        }
    }

    /**
     * Uploads the blend alpha to the given shader program.
     */
    fun applyUniforms(program: Int) {
        val args = arrayOf<Any?>(this, program)
        // Seeds are drawn first, second, third and then the fourth inline, and passed in
        // dispatch's own parameter order rather than this one.
        val firstSeed = TimerClock.nextSeed()
        val secondSeed = TimerClock.nextSeed()
        val thirdSeed = TimerClock.nextSeed()
        dispatch(secondSeed, TimerClock.nextSeed(), firstSeed, -352211298, args, 352211298, thirdSeed)
    }

    fun setBlendAlpha(alpha: Float) {
        val args = arrayOf<Any?>(this, alpha)
        val firstSeed = TimerClock.nextSeed()
        val secondSeed = TimerClock.nextSeed()
        val thirdSeed = TimerClock.nextSeed()
        dispatch(secondSeed, TimerClock.nextSeed(), firstSeed, 1714121398, args, -1714121397, thirdSeed)
    }
}
