/*
 * Holds inner and outer ring radii for a shader, computes them from a pixel size and writes them
 * to a program's innerRadius and outerRadius uniforms. Both public methods pack the receiver with
 * their arguments and call dispatch with a constant pair and four UptimeClock seeds. Dispatch's
 * selector runs apply when it equals 1 and computeRadii for any other value. The companion also
 * keeps a call counter and a cached uptime used by nextTimeSeed.
 */
package com.jallelor.sdk.core.render

import android.os.SystemClock
import com.jallelor.sdk.core.clock.UptimeClock

/**
 * Ring mask shader state: the inner and outer ring radii.
 */
class RingMask : GlUniforms() {
    /**
     * Uploads the inner and outer ring radii to the given shader program.
     * @param program Shader program handle.
     */
    fun setInnerRadius(program: Int) {
        // Args are this and the program handle, matching the layout apply reads.
        val args = arrayOf<Any?>(this, program)
        val seed = UptimeClock.nextSeed()
        dispatch(-996140076, UptimeClock.nextSeed(), UptimeClock.nextSeed(), UptimeClock.nextSeed(), args, seed, 996140077)
    }

    /**
     * Computes the ring radii from the given size.
     * @param width Width in pixels.
     * @param height Height in pixels.
     */
    fun setRingRadii(width: Int, height: Int) {
        // Args are this, width and height, matching the layout computeRadii reads.
        val args = arrayOf<Any?>(this, width, height)
        val seed = UptimeClock.nextSeed()
        dispatch(-1031364403, UptimeClock.nextSeed(), UptimeClock.nextSeed(), UptimeClock.nextSeed(), args, seed, 1031364403)
    }

    @JvmField
    var innerRadius = 1.0f

    @JvmField
    var outerRadius = 1.0f

    companion object {
        /**
         * Grows by one per nextTimeSeed call and wraps past Int.MAX_VALUE. After wrapping, the
         * remainder can be negative, yet any nonzero value still returns the cached time.
         */
        @JvmStatic
        var seq = 0

        @JvmStatic
        var lastT = 0

        // Refreshes the cached uptime only once every 6375339 calls.
        @JvmStatic
        fun nextTimeSeed(): Int {
            // Reads uptime on the first call and on every 6375339th call after it, so call indices
            // 0, 6375339 and 12750678 refresh. All other calls return lastT.
            val calls = seq
            val i = calls % 6375339
            seq = calls + 1
            if (i != 0) return lastT
            // toInt keeps only the low 32 bits of the Long uptime, so the value wraps once uptime
            // passes Int.MAX_VALUE milliseconds.
            lastT = SystemClock.uptimeMillis().toInt()
            return lastT
        }

        // Runs the operation selected by the opcode pair; the seeds only feed the selector arithmetic.
        @JvmStatic
        fun dispatch(
            opcode: Int,
            secondSeed: Int,
            thirdSeed: Int,
            fourthSeed: Int,
            args: Array<Any?>,
            firstSeed: Int,
            opcodeOffset: Int
        ): Any? {
            // Int math wraps on overflow. The terms mix opcode, opcodeOffset and firstSeed bitwise
            // before feeding hash and the selector.
            val notOffset = opcodeOffset.inv()
            val notOpcode = opcode.inv()
            val notFirst = firstSeed.inv()
            val termX = (notOffset or firstSeed).inv() or (notOpcode or notFirst or opcodeOffset).inv()
            val termY = (firstSeed or (notOpcode or opcodeOffset)).inv() or (notFirst or notOffset).inv()
            val termZ = (notOffset or notOpcode).inv()
            val sum = opcode + opcodeOffset + secondSeed + 762713021 * thirdSeed + 1579510587 * fourthSeed
            val sumSquared = sum * sum
            val hash = opcode * -1364308824 - 1074288667 + opcodeOffset * -1364308824 + termX * 659 +
                    termY * 659 + termZ * 659 + secondSeed * -1364308165 + thirdSeed * -893132913 +
                    fourthSeed * 986770329 + sumSquared * -1162149888
            // A selector of exactly 1 uploads through apply. Every other value recomputes the
            // radii, so no input leads to an error.
            return if (opcode * -1846875272 - 1480523776 + -1846875272 * opcodeOffset + termX * -1613556599 +
                termY * -1613556599 + -1613556599 * termZ + 834535424 * secondSeed + -750387200 * thirdSeed +
                -523632640 * fourthSeed + -1971257344 * sumSquared + hash * hash * -1529413632 != 1
            ) {
                computeRadii(args)
            } else {
                apply(args)
            }
        }

        /**
         * Writes both radii by uniform name. Locations are looked up on every call.
         */
        private fun apply(args: Array<Any?>): Any? {
            val userMask = args[0] as RingMask
            val shaderProgram = (args[1] as Number).toInt()
            GlUniforms.setUniform1f(GlUniforms.getUniformLocation(shaderProgram, "innerRadius"), userMask.innerRadius)
            GlUniforms.setUniform1f(GlUniforms.getUniformLocation(shaderProgram, "outerRadius"), userMask.outerRadius)
            return null
        }

        /**
         * innerRadius is width / 0.75 / 2, so 1080 gives 720. outerRadius is half the diagonal, so
         * 1080 by 1920 gives sqrt(540² + 960²) ≈ 1101.45. Height affects only the outer radius,
         * and zero width and height give 0 for both.
         */
        private fun computeRadii(args: Array<Any?>): Any? {
            val userMask = args[0] as RingMask
            val width = (args[1] as Number).toInt()
            val height = (args[2] as Number).toInt()
            val widthF = width.toFloat()
            userMask.innerRadius = widthF / 0.75f / 2.0f
            userMask.outerRadius = Math.sqrt(
                Math.pow((widthF / 2.0f).toDouble(), 2.0) + Math.pow((height / 2.0f).toDouble(), 2.0)
            ).toFloat()
            return null
        }
    }
}
