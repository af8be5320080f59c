/*
 * Converts between Operation values and the names "enrol", "verify" and "id_match". nameOf and
 * parseOperation take four values from TimestampSource and hand them to dispatch, with a fixed key
 * pair and the argument wrapped in an array. Dispatch uses a wrapping Int polynomial to pick
 * operationName or namesToOperation. Both converters read and update the shared counters seedValue
 * and lastIndex, and they throw NullPointerException when a derived step has the wrong parity, so
 * each result depends on the calls made before it. parseOperation never returns null: anything it
 * cannot match falls back to VERIFY.
 */
package com.jallelor.sdk.core.codec3

import com.jallelor.sdk.core.check.Operation
import com.jallelor.sdk.core.defaults.TimestampSource

/**
 * Canonical name ↔ [Operation] conversion.
 *
 * Each call steps the internal counters; on some parities a deliberate
 * exception is thrown.
 */
object OperationCodec {
    @JvmStatic
    fun nameOf(args: Operation): String {
        val noise2 = TimestampSource.nextTimestamp()
        val noise4 = TimestampSource.nextTimestamp()
        val noise3 = TimestampSource.nextTimestamp()
        // The fourth timestamp, taken last, goes into the noise1 slot, and noise4 is fetched
        // before noise3; reordering these calls changes the values dispatch sees.
        return dispatch(-676806596, TimestampSource.nextTimestamp(), noise2, 676806596, noise3, arrayOf<Any?>(args), noise4) as String
    }

    @JvmStatic
    fun parseOperation(args: String?): Operation {
        val noise2 = TimestampSource.nextTimestamp()
        val noise4 = TimestampSource.nextTimestamp()
        val noise3 = TimestampSource.nextTimestamp()
        // The result is cast to a non-null Operation, so a String from the other branch would
        // raise ClassCastException.
        return dispatch(499683093, TimestampSource.nextTimestamp(), noise2, -499683092, noise3, arrayOf<Any?>(args), noise4) as Operation
    }

    private var seedValue = 1

    private var counter = 1

    private var lastIndex = 0

    private var savedIndex = 0

    /**
     * counter is 1, so step is 118 and savedIndex becomes 118; 118 is even, so initialisation
     * completes without the exception.
     */
    init {
        val step = counter + 117
        savedIndex = step % 128
        if (step % 2 != 0) {
            val trap = 88 / 0
        }
    }

    /**
     * Chooses between [operationName] and [namesToOperation] through an opaque predicate over its arguments.
     */
    @JvmStatic
    fun dispatch(firstKey: Int, noise1: Int, noise2: Int, secondKey: Int, noise3: Int, args: Array<Any?>, noise4: Int): Any? {
        val notSecond = secondKey.inv()
        val notNoise = noise2.inv()
        val secondOnly = (notSecond or firstKey).inv()
        val mixed = (notSecond or notNoise).inv() or secondOnly or (notNoise or firstKey).inv()
        val partial = secondOnly or noise2
        val notFirst = firstKey.inv()
        val combined = (noise2 or (notFirst or secondKey)).inv() or (notSecond or notFirst or notNoise).inv() or
            (notNoise or secondKey or firstKey).inv()
        val sum = secondKey + firstKey + noise4 + -1329026341 * noise3 + -1277752516 * noise1
        val sumSquared = sum * sum
        val poly = secondKey * 595972471 + 129777640 + firstKey * 595971967 + mixed * -504 + partial * 252 +
            combined * 252 + noise4 * 595972219 + noise3 * -1341978823 + noise1 * 731850196 +
            sumSquared * 1869086720
        // The arithmetic wraps at 32 bits, and any value other than 1 selects operationName.
        return if (1212708917 * secondKey - 1912602624 + -659060787 * firstKey + -1871769704 * mixed +
            partial * 935884852 + 935884852 * combined + 276824064 * noise4 + 494927872 * noise3 +
            1577058304 * noise1 + -1783103488 * sumSquared + poly * poly * -846725120 != 1
        ) {
            operationName(args)
        } else {
            namesToOperation(args)
        }
    }

    /**
     * With seedValue at its initial 1, step is 58, which is even, so the call continues; ENROL
     * then gives next 44, also even, and returns "enrol". Only the VERIFY branch writes seedValue,
     * so later calls can see a changed parity.
     */
    private fun operationName(args: Array<Any?>): Any? {
        val args0 = args[0] as Operation
        val step = seedValue + 57
        lastIndex = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return when (args0) {
            Operation.ENROL -> {
                val next = seedValue + 43
                lastIndex = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                "enrol"
            }
            Operation.VERIFY -> {
                seedValue = (lastIndex + 97) % 128
                "verify"
            }
            Operation.ID_MATCH -> {
                lastIndex = (seedValue + 123) % 128
                "id_match"
            }
        }
    }

    /**
     * From the initial lastIndex of 0, seedValue becomes 23 and step is 108, so lastIndex is 108
     * and no exception is thrown; "verify" then gives next 161, which is odd, and VERIFY is
     * returned.
     */
    private fun namesToOperation(args: Array<Any?>): Any? {
        val args0 = args[0] as String?
        seedValue = (lastIndex + 23) % 128
        if (args0 != null) {
            val step = seedValue + 85
            lastIndex = step % 128
            if (step % 2 != 0) {
                // The hashCode result is discarded; the NullPointerException that follows is
                // raised for a non-null argument on parity alone.
                args0.hashCode()
                throw NullPointerException()
            }
            // Hash codes of "verify", "id_match" and "enrol".
            when (args0.hashCode()) {
                -819951495 -> {
                    if (args0 == "verify") {
                        val next = lastIndex + 53
                        seedValue = next % 128
                        if (next % 2 == 0) {
                            throw NullPointerException()
                        }
                        return Operation.VERIFY
                    }
                    seedValue = (lastIndex + 125) % 128
                }
                -309016159 -> {
                    if (args0 == "id_match") {
                        val next = lastIndex + 85
                        seedValue = next % 128
                        if (next % 2 == 0) {
                            throw NullPointerException()
                        }
                        return Operation.ID_MATCH
                    }
                    lastIndex = (seedValue + 119) % 128
                }
                96665734 -> {
                    if (args0 == "enrol") {
                        val next = seedValue + 9
                        lastIndex = next % 128
                        if (next % 2 != 0) {
                            throw NullPointerException()
                        }
                        return Operation.ENROL
                    }
                    lastIndex = (seedValue + 19) % 128
                }
            }
        }

        // Reached for null, an unrecognised name or a hash collision, so parseOperation returns
        // VERIFY instead of reporting an invalid name.
        seedValue = (lastIndex + 3) % 128
        return Operation.VERIFY
    }

}
