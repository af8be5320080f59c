/*
 * Builds a shader program from the crop vertex shader and the composed-lite fragment shader, and
 * routes both isReady and initialise through the companion dispatch. Each call passes the instance
 * in a one-element array together with TickClock readings. Dispatch evaluates a wrapping Int
 * expression from its numeric arguments. If the result is not 1, it returns a Boolean derived from
 * the instance's identity hash and the current tick. Otherwise it runs the per-call updates and
 * the one-time set-up, then returns null.
 */
package com.jallelor.sdk.core.shaders

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.core.dispatch.ShaderDispatcher
import com.jallelor.sdk.core.render.PreviewRenderer
import com.jallelor.sdk.core.sensor.Entropy
import com.jallelor.sdk.core.state.TickClock

class ComposedLiteProgram(context: Context, renderer: PreviewRenderer) :
    ShaderProgram(renderer) {

    private var initialised = false

    init {
        val args = arrayOf<Any>(context, R.raw.vertex_crop, R.raw.fragment_composed_lite)
        val firstNoise = Entropy.next()
        val secondNoise = Entropy.next()
        programHandle = ShaderDispatcher.dispatch(
            -1474010840, Entropy.next(), args, Entropy.next(), 1474010842, firstNoise, secondNoise
        ) as Int
    }

    /**
     * Only the hash-comparison branch of dispatch returns a Boolean, so this cast depends on these
     * constants selecting that branch.
     */
    override fun isReady(): Boolean {
        val args = arrayOf<Any>(this)
        return dispatch(
            1731098428, TickClock.currentTime(),
            args,
            -1731098428, TickClock.currentTime(), TickClock.currentTime(), TickClock.currentTime()
        ) as Boolean
    }

    override fun initialise() {
        val args = arrayOf<Any>(this)
        // The return value is discarded, so whichever branch dispatch takes is accepted here.
        dispatch(
            267194242,
            TickClock.currentTime(),
            args,
            -267194241, TickClock.currentTime(), TickClock.currentTime(), TickClock.currentTime()
        )
    }

    companion object {
        // Opaque counters that only feed the control-flow checks.
        private var pendingState = 0
        private var stateSlot = 1

        /**
         * Either answers the readiness check for the program in [args] or runs its
         * per-frame set-up, depending on which opaque branch the arguments select.
         */
        @JvmStatic
        fun dispatch(
            opcode: Int, seed: Int, args: Array<Any>,
            opcodeCheck: Int, salt: Int, weight: Int, bias: Int
        ): Any? {
            // All arithmetic below is 32-bit Int, so sums and products such as linear * linear
            // wrap silently, and whether the test equals 1 depends on that wrapping.
            val notCheck = opcodeCheck.inv()
            val notSeed = seed.inv()
            val checkOrOp = notCheck or opcode
            val termA = (notCheck or notSeed).inv() or checkOrOp.inv() or (notSeed or opcode).inv()
            val termB = (seed or opcode).inv() or (notCheck or seed).inv()
            val termC = checkOrOp or notSeed
            val linear = opcode + opcodeCheck + salt + 988256597 * weight + -695401848 * bias
            val square = linear * linear
            val poly = opcode * -1367684995 + 376186498 + opcodeCheck * -1367684423 + termA * -286 +
                termB * -286 + termC * 286 + salt * -1367684709 + weight * 1512018807 +
                bias * 1127043160 + square * -418185216
            val fallback = false
            // Any value other than 1 returns the Boolean from the hash and tick comparison;
            // exactly 1 falls through to the update and set-up path.
            if (-880163897 * opcode - 1270611968 + -1462879173 * opcodeCheck + termA * 291357638 +
                291357638 * termB + -291357638 * termC + -1171521536 * salt + 479985664 * weight +
                1063256064 * bias + 1273561088 * square + poly * poly * 1903099904 != 1
            ) {
                // args[0] must be a ComposedLiteProgram or the cast throws; only its identity hash
                // feeds the score, none of its fields.
                val hash = System.identityHashCode(args[0] as ComposedLiteProgram)
                val notHash = hash.inv()
                val maskedA = 0x8e53f503.toInt() and notHash
                val restA = (0x8e53f503.toInt() or notHash) and maskedA.inv()
                val foldA = ((restA and maskedA) or (restA xor maskedA)).inv()
                val blendA = (foldA.inv() and 0xe2bb582e.toInt()) or (0x1d44a7d1 and foldA)
                val maskedB = foldA and 0xe2bb582e.toInt()
                val foldB = (maskedB and blendA) or (blendA xor maskedB)
                val foldC = ((0x71ac0afc and hash) or (0x71ac0afc xor hash)).inv()
                val scaledA = -2101924471 + ((foldB and foldC) or (foldB xor foldC)) * -564
                val maskedC = 0xf3bf5afe.toInt() and hash
                val scaledB = -(-((((hash or 0xf3bf5afe.toInt()) and maskedC.inv()) or maskedC).inv() * 1128))
                val blendB = (scaledB.inv() and scaledA) or (scaledA.inv() and scaledB)
                val carryA = -(-((scaledB and scaledA) shl 1))
                val sumA = ((blendB or carryA) shl 1) - (carryA xor blendB)
                val foldD = ((0xe2bb582e.toInt() xor notHash) or (notHash and 0xe2bb582e.toInt())).inv()
                val maskedD = foldD and 0x82135002.toInt()
                val restD = (foldD or 0x82135002.toInt()) and maskedD.inv()
                val scaledC = ((restD and maskedD) or (restD xor maskedD)) * 564
                val overlapA = sumA and scaledC
                // Because (x xor y) or (x and y) is x or y, and 2 * (x or y) - (x xor y) is x + y,
                // this reduces to sumA + scaledC with wrapping.
                val hashScore = ((((sumA xor scaledC) or overlapA) shl 1) -
                    (-((scaledC or sumA) and overlapA.inv())).inv() - 1)
                // The tick is read once, so every time-derived term below uses the same reading.
                val time = TickClock.currentTime()
                val notTime = time.inv()
                val timeRest = time.inv() and (notTime or time)
                val foldE = ((timeRest and 0x5b18c957) or (0x5b18c957 xor timeRest)).inv()
                val blendC = (0xd732d091.toInt() and notTime) or (time and 0x28cd2f6e) or
                    (0xd732d091.toInt() and time)
                val emptyA = (blendC or blendC.inv()) and blendC.inv()
                val flipA = notTime xor 0x28cd2f6e
                val maskedE = notTime and 0x28cd2f6e
                val scaledD = -(-(((foldE and emptyA) or (foldE xor emptyA) or
                    ((flipA and maskedE) or (flipA xor maskedE)).inv()) * 959))
                val sumB = ((0x36e9f9ac or scaledD) shl 1) - (scaledD xor 0x36e9f9ac) - 733970351
                val maskedF = 0xd732d091.toInt() and notTime
                val blendD = maskedF or (maskedF.inv() and (0xd732d091.toInt() or notTime))
                val emptyB = (blendD or blendD.inv()) and blendD.inv()
                val blendE = (0x5b18c957 and notTime) or (0xa4e736a8.toInt() and time)
                val maskedG = 0x5b18c957 and time
                val foldF = ((maskedG and blendE) or (blendE xor maskedG)).inv()
                val blendF = (foldF.inv() and emptyB) or (emptyB.inv() and foldF)
                val overlapB = emptyB and foldF
                val foldG = (overlapB and blendF) or (blendF xor overlapB)
                val blendG = (notTime and 0x28cd2f6e) or (time and 0xd732d091.toInt())
                val maskedH = time and 0x28cd2f6e
                val foldH = ((maskedH and blendG) or (blendG xor maskedH)).inv()
                val blendH = (foldH.inv() and foldG) or (foldG.inv() and foldH)
                val overlapC = foldH and foldG
                val scaledE = ((overlapC and blendH) or (blendH xor overlapC)) * 959
                val overlapD = sumB and scaledE
                val unionD = scaledE or sumB
                // overlapD is a subset of unionD, so the right side equals sumB + scaledE;
                // fallback is false, so the branch always yields a Boolean.
                return if (hashScore <= (overlapD and unionD) + (unionD or overlapD)) true else fallback
            }
            val program = args[0] as ComposedLiteProgram
            val sum = pendingState + 54
            // sum.inv() + (sum shl 1) equals sum - 1, so stateSlot becomes pendingState + 53
            // modulo 128, e.g. 0 gives 53.
            stateSlot = (sum.inv() + (sum shl 1)) % 128
            // Crop, flashing and colour update on every call, before the one-time set-up below.
            program.updateCrop()
            program.updateFlashing()
            program.updateColour()
            // Runs once per instance.
            if (!program.initialised) {
                // For example, stateSlot 53 gives step 76, which becomes pendingState.
                val step = stateSlot + 23
                pendingState = step % 128
                val parity = step % 2
                program.setUpFlashing()
                program.setUpComposition()
                program.initialised = true
            }
            val current = pendingState
            val common = current and 0x4b
            val rest = (current or 0x4b) and common.inv()
            val carry = common shl 1
            // rest plus carry equals current + 0x4b, so this stores (current + 75) mod 128, e.g.
            // 76 gives 151 mod 128 = 23.
            stateSlot = (((rest or carry) shl 1) - (rest xor carry)) % 128
            return null
        }
    }
}
