/*
 * Keeps an offset pair and a ParameterSet built from fixed bounds arrays for each instance, and
 * writes them to shader uniforms. Each public method packs this instance and its arguments, draws
 * four stamps from JalleLor.Internal.Stamp.next and passes a key pair to sMethodLookupDispatch,
 * which picks one private write routine. Most routines forward the bounds to ParameterSet.dispatch
 * along with Ticker.tick values. One routine reads back a FloatArray and uploads it together with
 * the offset through GlUniforms as "p" and "q". The flow counters here are private to this
 * companion and separate from those in GlUniforms.
 */
package com.jallelor.sdk.core.render

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.tween.ParameterSet
import com.jallelor.sdk.core.timing.Ticker

class ShaderUniforms : GlUniforms() {

    companion object {
        // Flow counters; an unexpected parity aborts the call.
        private var flowState = 1
        /**
         * Read only by the init block below.
         */
        private var initSeed = 0
        private var flowCheck = 0
        /**
         * Both arrays are shared by every instance, because each instance's ParameterSet is built
         * from them.
         */
        private val p1Bounds = floatArrayOf(0.1f, 0.1f)
        private val q1Bounds = floatArrayOf(3.0f, 3.0f)
        private var initState = 1

        init {
            // The expression reduces to initSeed + 103, so an initSeed of 0 gives an initState of
            // 103.
            val seed = initSeed
            val low = seed and 0x67
            val high = (seed xor 0x67) or low
            initState = ((low and high) + (high or low)) % 128
        }

        /**
         * Runs the operation selected by the key pair [key0] and [key1];
         * the seed values only obscure the selection.
         */
        @JvmStatic
        fun sMethodLookupDispatch(seed0: Int, seed1: Int, seed2: Int, key0: Int, seed3: Int, args: Array<Any?>, key1: Int): Any? {
            val notKey0 = key0.inv()
            val maskA = seed1.inv() or notKey0
            val notMaskA = maskA.inv()
            val maskB = (notKey0 or key1).inv() or notMaskA
            val maskC = (notKey0 or key1.inv() or seed1).inv() or (maskA or key1).inv() or (key0 or key1 or seed1).inv()
            val maskD = (seed1 or key0).inv() or (key1 or notMaskA)
            val sum = key0 + key1 + seed0 + 5090439 * seed2 + -1076018391 * seed3
            val sumSquared = sum * sum
            val partial = key0 * -1092730454 + 799718796 + key1 * -1092731068 + maskB * -307 + maskC * -307 + maskD * 307 +
                seed0 * -1092730761 + seed2 * 1582232257 + seed3 * 741505039 + sumSquared * -1125187584
            val selector = 1425068070 * key0 - 1475346432 + 1088368604 * key1 + maskB * -168349733 + -168349733 * maskC +
                168349733 * maskD + 1256718336 * seed0 + 1616379904 * seed2 + -1222115328 * seed3 +
                1028194304 * sumSquared + partial * partial * -410583040
            // Every selector other than 1..4 routes to writeOffset, which needs numbers in args[1]
            // and args[2].
            return when (selector) {
                1 -> writeUniforms(args)
                2 -> writeTimestamp(args)
                3 -> writeDefaultRanges(args)
                4 -> writeRanges(args)
                else -> writeOffset(args)
            }
        }

        private fun writeUniforms(args: Array<Any?>): Any? {
            // args[0] must be a ShaderUniforms and args[1] a program id. flowState becomes
            // flowCheck + 95, and at the end flowCheck becomes flowState + 3.
            val params = arrayOfNulls<Any>(1)
            val self = args[0] as ShaderUniforms
            val program = (args[1] as Number).toInt()
            val check = flowCheck
            val low = check and 0x5f
            val mixed = (check xor 0x5f) or low
            flowState = (((low or mixed) shl 1) - (mixed xor low)) % 128
            params[0] = self.bounds
            val tick0 = Ticker.tick()
            val tick1 = Ticker.tick()
            val tick2 = Ticker.tick()
            // The result must be a FloatArray with at least two elements, because range[0] and
            // range[1] are uploaded below. Three ticks are drawn before the fourth, which is
            // evaluated as an argument.
            val range = ParameterSet.dispatch(tick1, 784653345, tick0, params, Ticker.tick(), -784653343, tick2) as FloatArray
            // The names "p" and "q" must exist in the linked program; otherwise the location is
            // -1, and GL ignores uniform uploads to -1.
            val offsetLocation = GlUniforms.getUniformLocation(program, "p")
            val offset = self.offset
            GlUniforms.setUniform2fv(offsetLocation, offset[0], offset[1])
            GlUniforms.setUniform2fv(GlUniforms.getUniformLocation(program, "q"), range[0], range[1])
            val state = flowState
            flowCheck = (((state or 3) shl 1) - (3 xor state)) % 128
            return null
        }

        private fun writeTimestamp(args: Array<Any?>): Any? {
            val params = arrayOfNulls<Any>(2)
            val self = args[0] as ShaderUniforms
            // args[1] is widened with toLong and passed to ParameterSet.dispatch next to the
            // bounds; the result is discarded.
            val timestamp = (args[1] as Number).toLong()
            val state = flowState
            val low = state and 0x39
            val mixed = -(-((state xor 0x39) or low))
            // Reduces to flowState + 57; flowState then becomes flowCheck + 123 modulo 128.
            flowCheck = ((low xor mixed) + ((mixed and low) shl 1)) % 128
            params[0] = self.bounds
            params[1] = timestamp
            val tick0 = Ticker.tick()
            val tick1 = Ticker.tick()
            val tick2 = Ticker.tick()
            ParameterSet.dispatch(tick1, 819818343, tick0, params, Ticker.tick(), -819818343, tick2)
            flowState = (flowCheck + 123) % 128
            return null
        }

        private fun writeDefaultRanges(args: Array<Any?>): Any? {
            val params = arrayOfNulls<Any>(1)
            val self = args[0] as ShaderUniforms
            val check = flowCheck
            // This value, flowCheck + 49, is overwritten below by flowCheck + 103 modulo 128.
            flowState = (((check or 0x31) shl 1) - (check xor 0x31)) % 128
            params[0] = self.bounds
            val tick0 = Ticker.tick()
            val tick1 = Ticker.tick()
            val tick2 = Ticker.tick()
            ParameterSet.dispatch(tick1, 1616883205, tick0, params, Ticker.tick(), -1616883202, tick2)
            val after = flowCheck
            val low = after and 0x67
            flowState = (((after or 0x67) and low.inv()) - (low shl 1).inv() - 1) % 128
            return null
        }

        private fun writeOffset(args: Array<Any?>): Any? {
            val self = args[0] as ShaderUniforms
            val ofsX = (args[1] as Number).toFloat()
            val ofsY = (args[2] as Number).toFloat()
            // flowCheck becomes flowState + 35 and after becomes flowState + 62, so the call goes
            // through only when flowState is odd; for example, 1 gives 36 and then 63.
            val state = flowState
            val low = state and 0x23
            val mixed = -(-((state xor 0x23) or low))
            val check = (((low or mixed) shl 1) - (mixed xor low)) % 128
            flowCheck = check
            val offset = self.offset
            // The offset is changed in place before the parity check, so the new values stay even
            // when the call throws.
            offset[0] = ofsX
            offset[1] = ofsY
            val after = check + 27
            flowState = after % 128
            if (after % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        private fun writeRanges(args: Array<Any?>): Any? {
            val params = arrayOfNulls<Any>(1)
            val self = args[0] as ShaderUniforms
            // after reduces to flowCheck + 21, so the call goes through only when flowState is
            // odd; for flowState 1, flowCheck is 56 and flowState ends at 77.
            flowCheck = (flowState + 55) % 128
            params[0] = self.bounds
            val tick0 = Ticker.tick()
            val tick1 = Ticker.tick()
            val tick2 = Ticker.tick()
            ParameterSet.dispatch(tick1, -924249393, tick0, params, Ticker.tick(), 924249394, tick2)
            val shifted = flowCheck + 22
            val after = shifted.inv() + (shifted shl 1)
            flowState = after % 128
            if (after % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }
    }

    /**
     * The array reference never changes: writeOffset overwrites its elements and writeUniforms
     * reads them.
     */
    private val offset = floatArrayOf(0.0f, 0.0f)
    /**
     * Passed as the only ParameterSet argument to every dispatch in the write routines.
     */
    private val bounds = ParameterSet(p1Bounds, q1Bounds)

    fun setOffset(ofsX: Float, ofsY: Float) {
        val args = arrayOf<Any?>(this, ofsX, ofsY)
        // seed1 is drawn first, then seed0, seed2 and seed3 as the arguments are evaluated left to
        // right.
        val seed1 = JalleLor.Internal.Stamp.next()
        sMethodLookupDispatch(JalleLor.Internal.Stamp.next(), seed1, JalleLor.Internal.Stamp.next(), 473163656, JalleLor.Internal.Stamp.next(), args, -473163656)
    }

    fun setTimestamp(timestamp: Long) {
        val args = arrayOf<Any?>(this, timestamp)
        val seed1 = JalleLor.Internal.Stamp.next()
        sMethodLookupDispatch(JalleLor.Internal.Stamp.next(), seed1, JalleLor.Internal.Stamp.next(), 898178810, JalleLor.Internal.Stamp.next(), args, -898178808)
    }

    fun applyRanges() {
        val args = arrayOf<Any?>(this)
        val seed1 = JalleLor.Internal.Stamp.next()
        sMethodLookupDispatch(JalleLor.Internal.Stamp.next(), seed1, JalleLor.Internal.Stamp.next(), 564056474, JalleLor.Internal.Stamp.next(), args, -564056470)
    }

    fun applyDefaultRanges() {
        val args = arrayOf<Any?>(this)
        val seed1 = JalleLor.Internal.Stamp.next()
        sMethodLookupDispatch(JalleLor.Internal.Stamp.next(), seed1, JalleLor.Internal.Stamp.next(), -283360765, JalleLor.Internal.Stamp.next(), args, 283360768)
    }

    fun uploadOffset(handle: Int) {
        // handle goes in args[1], which the selected routine reads as its second element.
        val args = arrayOf<Any?>(this, handle)
        val seed1 = JalleLor.Internal.Stamp.next()
        sMethodLookupDispatch(JalleLor.Internal.Stamp.next(), seed1, JalleLor.Internal.Stamp.next(), -229195831, JalleLor.Internal.Stamp.next(), args, 229195832)
    }
}
