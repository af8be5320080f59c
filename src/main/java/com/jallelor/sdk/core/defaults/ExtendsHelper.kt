/*
 * Holds a kind code, start and end times, a map of FrameData entries and a map of counts, and
 * exposes them through accessors plus equals, hashCode and toString. Every public member draws
 * four ticks from Counter.nextClockTick, passes them with a fixed pair of constants to the shared
 * dispatch function, and casts what dispatch returns to its own result type. dispatch folds these
 * integers into one value, and that value picks a private helper that reads or compares the
 * fields. The helpers also update the companion counters opSeed and opIndex, which all instances
 * share.
 */
package com.jallelor.sdk.core.defaults

import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate
import java.util.Random

/**
 * Fields are read only through the dispatch helpers; counts has no getter and is used only by
 * hashing and equality.
 */
@DataClassGenerate
class ExtendsHelper(
     private val kind: Int,
     private val startTime: Long,
     private val endTime: Long,
     private var entries: Map<Int, FrameData>,
     private val counts: Map<Int, Int>
) {
    /**
     * The first two ticks go into locals and the last two are drawn as the arguments are evaluated
     * left to right, so they arrive as tickC, tickB, tickA and tickD. Reordering these calls
     * changes the mix and so which helper runs. The result is cast to Long, so a helper returning
     * another type would raise ClassCastException.
     */
    fun getStartTime(): Long {
        val first = Counter.nextClockTick()
        val second = Counter.nextClockTick()
        return dispatch(
            arrayOf<Any?>(this), Counter.nextClockTick(), second,
            first, Counter.nextClockTick(), -1892988271, 1892988273
        ) as Long
    }

    /**
     * Lets the companion reach Any.toString, since it cannot call super on another instance. That
     * default text includes the hex of hashCode(), which is overridden here and so runs through
     * dispatch again.
     */
    private fun superToString(): String {
        return super.toString()
    }

    companion object {
        // Parity counters advanced on every member access
        private var opSeed = (0)
        /**
         * Every update adds a non-negative amount and reduces modulo 128, so both counters stay in
         * 0..127.
         */
        private var opIndex: Int = (opSeed + 1)
        @JvmField
        var randomSeed: Int = (opSeed / 3818)
        @JvmField
        var callCount = randomSeed

        // Selects the member operation from the mixed key arguments
        @JvmStatic
        fun dispatch(
            objects: Array<Any?>,
            tickA: Int, tickB: Int, tickC: Int, tickD: Int, selector: Int, offset: Int
        ): Any? {
            val notOffset = offset.inv()
            val maskA = (tickC.inv() or notOffset or selector).inv()
            val maskB = (notOffset or selector.inv()).inv() or (selector or tickC).inv()
            val maskC = (tickC or offset).inv() or selector
            // Int arithmetic wraps on overflow, so mix, its square and check are all taken modulo
            // 2^32.
            val mix = selector + offset + tickB + -407681510 * tickA + -298114539 * tickD
            val mixSquared = mix * mix
            val check = selector * 57881544 - 1472685786 + offset * 57881954 + maskA * -205 + maskB * -205 +
                maskC * 205 + tickB * 57881749 + tickA * 289608994 + tickD * 969284153 + mixSquared * 813891584
            // The subject is a wrapping sum of products of all six ints, so every argument affects
            // it. Values 1 to 6 pick the named helpers; any other value falls through to
            // readEntries.
            return when (-1498977624 * selector + 672923648 + 2103481690 * offset + maskA * 346253991 +
                346253991 * maskB + -346253991 * maskC + -1845231616 * tickB + -328728576 * tickA +
                -2108424192 * tickD + -1296629760 * mixSquared + check * check * 454098944) {
                1 -> hashFields(objects)

                2 -> readStartTime(objects)

                3 -> readKind(objects)

                4 -> equalsFields(objects)

                5 -> readEndTime(objects)

                6 -> {
                    val thisRef = objects[0] as ExtendsHelper
                    // Only opSeed changes on this branch before the default text is built.
                    opSeed = (opIndex + 9) % 128
                    thisRef.superToString()
                }

                else -> readEntries(objects)
            }
        }

        /**
         * Combines the five field hashes with a multiplier of 31. For example, kind 2 with both
         * times 0 and both maps empty gives 2 * 31^4 = 1847042, since Long 0 and an empty Map both
         * hash to 0.
         */
        private fun hashFields(args: Array<Any?>): Int {
            val thisRef = args[0] as ExtendsHelper
            opIndex = (opSeed + 0x67) % 128
            var result = thisRef.kind.hashCode()
            result = result * 31 + thisRef.startTime.hashCode()
            result = result * 31 + thisRef.endTime.hashCode()
            result = result * 31 + thisRef.entries.hashCode()
            val countsHash = thisRef.counts.hashCode()
            Counter.nextClockTick()
            result = result * 31 + countsHash
            val step = opSeed + 111
            opIndex = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return result
        }

        /**
         * With opSeed at 0, opIndex becomes 41 and opSeed becomes (41 + 113) % 128 = 26.
         */
        private fun readStartTime(args: Array<Any?>): Long {
            val thisRef = args[0] as ExtendsHelper
            val index = (opSeed + 0x29) % 128
            opIndex = index
            val startTime = thisRef.startTime
            val step = index + 0x71
            opSeed = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return startTime
        }

        /**
         * Writes opIndex from opSeed + 67, then opSeed from that index plus 15.
         */
        private fun readKind(args: Array<Any?>): Int {
            val thisRef = args[0] as ExtendsHelper
            val step = opSeed + 0x43
            var index = step % 128
            opIndex = index
            val parity = step % 2
            val kind = thisRef.kind
            if (parity == 0) {
                throw NullPointerException()
            }
            index += 15
            opSeed = index % 128
            if (index % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return kind
        }

        /**
         * Of the field readers, only this one leaves opSeed unchanged.
         */
        private fun readEndTime(args: Array<Any?>): Long {
            val thisRef = args[0] as ExtendsHelper
            opIndex = (opSeed + 0x6f) % 128
            val endTime = thisRef.endTime
            Counter.nextClockTick()
            Counter.nextClockTick()
            return endTime
        }

        /**
         * Starts from opIndex rather than opSeed. opSeed is written twice, and only (index + 45) %
         * 128 survives.
         */
        private fun readEntries(args: Array<Any?>): Map<Int, FrameData> {
            val thisRef = args[0] as ExtendsHelper
            val index = opIndex
            opSeed = (index + 0x33) % 128
            val entries = thisRef.entries
            val step = index + 0x2d
            opSeed = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return entries
        }

        /**
         * args[1] is the other object passed to equals, and it may be null.
         */
        private fun equalsFields(args: Array<Any?>): Boolean {
            var result = false
            val thisRef = args[0] as ExtendsHelper
            val tmp = args[1]
            val seed = opSeed
            val step = seed + 57
            val index = step % 128
            opIndex = index
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            // Identity is checked before any field is read, so comparing an instance with itself
            // never touches the maps.
            if (thisRef === tmp) {
                val next = (index + 0x57) % 128
                opSeed = next
                val check = next + 0x69
                opIndex = check % 128
                if (check % 2 == 0) {
                    throw NullPointerException()
                }
                return true
            }
            // Null or any other type reaches this branch.
            if (tmp !is ExtendsHelper) {
                val check = seed + 0x33
                opIndex = check % 128
                if (check % 2 == 0) {
                    throw NullPointerException()
                }
                return false
            }
            val other = tmp
            if (thisRef.kind != other.kind) {
                val first = seed + 0xb
                opIndex = first % 128
                if (first % 2 == 0) {
                    result = true
                }
                val check = seed + 0x41
                opIndex = check % 128
                if (check % 2 == 0) {
                    throw NullPointerException()
                }
                return result
            }
            if (thisRef.startTime != other.startTime) {
                val check = index + 0x1f
                opSeed = check % 128
                if (check % 2 != 0) {
                    throw NullPointerException()
                }
                return false
            }
            if (thisRef.endTime != other.endTime) {
                opIndex = (seed + 0x45) % 128
                return false
            }
            // Map != calls equals, which compares key/value pairs, so two distinct maps with the
            // same contents count as equal.
            if (thisRef.entries != other.entries) {
                val next = (opSeed + 0x33) % 128
                opIndex = next
                val check = next + 0x4f
                opSeed = check % 128
                if (check % 2 != 0) {
                    throw NullPointerException()
                }
                return false
            }
            if (thisRef.counts != other.counts) {
                val current = opIndex
                val check = current + 0x71
                opSeed = check % 128
                val mismatch = if (check % 2 != 0) true else result
                opSeed = (current + 0x25) % 128
                return mismatch
            }
            // Reached only when all five fields match.
            opSeed = (opIndex + 0x39) % 128
            return true
        }

        @JvmStatic
        fun nextRandomSeed(): Int {
            // The increment happens after the check, so the first call (count 0) draws a new value
            // in [0, 1406181259) from a fresh Random. Later calls return that value until the
            // count again reaches a multiple of 6652276.
            if (callCount++ % 6652276 == 0) {
                randomSeed = Random().nextInt(1406181259)
            }
            return randomSeed
        }
    }

    /**
     * Uses the same tick order as the other members and passes other in the second array slot for
     * equalsFields.
     */
    override fun equals(other: Any?): Boolean {
        val first = Counter.nextClockTick()
        val second = Counter.nextClockTick()
        return dispatch(
            arrayOf(this, other), Counter.nextClockTick(), second,
            first, Counter.nextClockTick(), 163648187, -163648183
        ) as Boolean
    }

    /**
     * Kept consistent with equals because both route to helpers that read the same five fields.
     */
    override fun hashCode(): Int {
        val first = Counter.nextClockTick()
        val second = Counter.nextClockTick()
        return dispatch(
            arrayOf<Any?>(this), Counter.nextClockTick(), second,
            first, Counter.nextClockTick(), 1382503312, -1382503311
        ) as Int
    }

    /**
     * The result is cast to Int, so the helper dispatch picks must return an Int.
     */
    fun getCode(): Int {
        val first = Counter.nextClockTick()
        val second = Counter.nextClockTick()
        return dispatch(
            arrayOf<Any?>(this), Counter.nextClockTick(), second,
            first, Counter.nextClockTick(), 775654769, -775654766
        ) as Int
    }

    /**
     * The result is cast to Long.
     */
    fun getEndTime(): Long {
        val first = Counter.nextClockTick()
        val second = Counter.nextClockTick()
        return dispatch(
            arrayOf<Any?>(this), Counter.nextClockTick(), second,
            first, Counter.nextClockTick(), -1608240538, 1608240543
        ) as Long
    }

    /**
     * Generic types are erased, so at runtime the cast checks only that the result is a Map; wrong
     * key or value types would fail later, where the map is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun getEntries(): Map<Int, FrameData> {
        val first = Counter.nextClockTick()
        val second = Counter.nextClockTick()
        return dispatch(
            arrayOf<Any?>(this), Counter.nextClockTick(), second,
            first, Counter.nextClockTick(), -1974622488, 1974622488
        ) as Map<Int, FrameData>
    }

    /**
     * The result is cast to String.
     */
    override fun toString(): String {
        val first = Counter.nextClockTick()
        val second = Counter.nextClockTick()
        return dispatch(
            arrayOf<Any?>(this), Counter.nextClockTick(), second,
            first, Counter.nextClockTick(), 2039706483, -2039706477
        ) as String
    }
}
