/*
 * Converts between AuthMode values and their lowercase names "liveness" and "genuine_presence".
 * Both public entry points draw four values from Generator and pass them, with a fixed key pair
 * and the argument wrapped in an array, to dispatch. Dispatch evaluates an Int polynomial to
 * choose modeName or namesToMode, and the caller casts the result back. The counters seedValue and
 * lastIndex persist across calls in this singleton, so whether a trap raises ArithmeticException
 * depends on earlier calls as well as on the input.
 */
package com.jallelor.sdk.core.codec3

import com.jallelor.sdk.core.check.AuthMode
import com.jallelor.sdk.core.defaults.Generator

/**
 * Canonical name ↔ [AuthMode] conversion.
 *
 * Each call steps the internal counters; on some parities a deliberate
 * division by zero is evaluated.
 */
object ModeCodec {
    @JvmStatic
    fun nameOf(args: AuthMode): String {
        val noise2 = Generator.nextValue()
        val noise3 = Generator.nextValue()
        val noise4 = Generator.nextValue()
        // The cast to String throws ClassCastException if dispatch takes the branch that returns
        // an AuthMode or null.
        return dispatch(Generator.nextValue(), noise2, noise3, noise4, -708179468, 708179468, arrayOf<Any?>(args)) as String
    }

    @JvmStatic
    fun parseMode(args: String?): AuthMode? {
        val noise2 = Generator.nextValue()
        val noise3 = Generator.nextValue()
        val noise4 = Generator.nextValue()
        // A null or unrecognised name yields null rather than an exception, unless a parity trap
        // fires first.
        return dispatch(Generator.nextValue(), noise2, noise3, noise4, 1654968769, -1654968768, arrayOf<Any?>(args)) as AuthMode?
    }

    private var seedValue = 1

    private var counter = 0

    private var savedIndex = 0

    private var lastIndex = 0

    /**
     * Runs once on first use: savedIndex starts at 0, so step is 55 and counter becomes 55; 55 is
     * odd, so no exception is raised here.
     */
    init {
        counter = 1
        val step = savedIndex + 55
        counter = step % 128
        if (step % 2 == 0) {
            val trap = 71 / 0
        }
    }

    /**
     * Chooses between [modeName] and [namesToMode] through an opaque predicate over its arguments.
     */
    @JvmStatic
    fun dispatch(noise1: Int, noise2: Int, noise3: Int, noise4: Int, firstKey: Int, secondKey: Int, args: Array<Any?>): Any? {
        val notFirst = firstKey.inv()
        val notSecond = secondKey.inv()
        val notBoth = notFirst or notSecond
        val noneSet = (notBoth or noise2).inv()
        val notNoise = noise2.inv()
        val mixed = (notFirst or secondKey).inv() or (notSecond or notNoise).inv() or (notSecond or firstKey).inv()
        val allSet = (notNoise or notBoth).inv()
        val sum = firstKey + secondKey + noise3 + 1938118820 * noise4 + -1869228383 * noise1
        val sumSquared = sum * sum
        val poly = firstKey * 647972376 - 1941852458 + secondKey * 647972376 + noneSet * 1702 + mixed * 851 +
            allSet * 851 + noise3 * 647973227 + noise4 * -1260466036 + noise1 * 1557372491 +
            sumSquared * 1239351296
        // All arithmetic here is 32-bit Int and wraps on overflow; the first branch is taken
        // whenever the expression differs from 1.
        return if (firstKey * -1046486968 + 2037645312 + -1046486968 * secondKey + 1604861810 * noneSet +
            mixed * -1345052743 + -1345052743 * allSet + 1903427584 * noise3 + -1907359744 * noise4 +
            1374945280 * noise1 + 1516044288 * sumSquared + poly * poly * 490405888 != 1
        ) {
            modeName(args)
        } else {
            namesToMode(args)
        }
    }

    /**
     * On a first call seedValue is 1, so lastIndex becomes 58; for "genuine_presence" seedValue
     * becomes 17 and step is 175, which is odd, so the result is returned without a trap.
     */
    private fun namesToMode(args: Array<Any?>): Any? {
        val args0 = args[0] as String?
        lastIndex = (seedValue + 57) % 128
        if ("genuine_presence" == args0) {
            seedValue = (lastIndex + 87) % 128
            val ret = AuthMode.GENUINE_PRESENCE
            val step = lastIndex + 117
            seedValue = step % 128
            if (step % 2 == 0) {
                val trap = 51 / 0
            }
            return ret
        }
        if ("liveness" == args0) {
            lastIndex = (seedValue + 7) % 128
            val ret = AuthMode.LIVENESS
            seedValue = (lastIndex + 71) % 128
            return ret
        }
        val step = lastIndex + 33
        seedValue = step % 128
        if (step % 2 == 0) {
            val trap = 48 / 0
        }
        return null
    }

    /**
     * With seedValue at 1, LIVENESS gives step 10, which is even, so "liveness" is returned; an
     * odd step raises ArithmeticException instead.
     */
    private fun modeName(args: Array<Any?>): Any? {
        val mode = args[0] as AuthMode
        lastIndex = (seedValue + 45) % 128
        // The when is used as an expression with no else, so adding an AuthMode constant requires
        // a new branch here before the code compiles.
        return when (mode) {
            AuthMode.LIVENESS -> {
                val step = seedValue + 9
                lastIndex = step % 128
                if (step % 2 != 0) {
                    val trap = 31 / 0
                }
                "liveness"
            }
            AuthMode.GENUINE_PRESENCE -> {
                lastIndex = (seedValue + 15) % 128
                "genuine_presence"
            }
        }
    }

}
