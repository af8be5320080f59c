/*
 * Holds a region record (a capture frame, a visibility flag, a count and optional bounds) and a
 * cached elapsed-time reading. Each public accessor of Region, and its equals and hashCode
 * overrides, builds an argument array and draws fresh seeds from FrameData. It passes them, with a
 * fixed key pair, to the static dispatch, which computes an operation number and runs one private
 * companion function. Those functions read the field and also step the companion counters slot and
 * cursor, which all Region instances share as plain static vars with no locking. The outer
 * companion keeps its own call counter and cached time.
 */
package com.jallelor.sdk.core.state

import android.graphics.RectF
import android.os.SystemClock
import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate
import com.jallelor.sdk.core.camera.CaptureFrame
import com.jallelor.sdk.core.defaults.FrameData

/**
 * Sealed root whose subtype declared here is Region.
 */
sealed class TickClock {

    /**
     * The fields are private, so outside code reads them only through the accessor methods further
     * down, and each of those routes through dispatch.
     */
    @DataClassGenerate
    data class Region(
        private val source: CaptureFrame,
        private val visible: Boolean,
        private val count: Int,
        private val bounds: RectF? = null,
    ) : TickClock() {

        /**
         * Returns the generated data-class text between two counter updates. With slot 0, cursor
         * becomes 29 and step is 93, which is odd, so the text is returned.
         */
        override fun toString(): String {
            cursor = (slot + 29) % 128
            val text = super.toString()
            val step = slot + 93
            cursor = step % 128
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return text
        }

        companion object {
            // Counters stepped by every accessor; the throwing branches depend on their parity.
            private var slot = 0
            private var cursor = 1

            /**
             * Expects the Region at index 0 of the argument array and returns the field as Any?,
             * and the public caller casts it back to its own return type.
             */
            private fun readSource(args: Array<Any?>): Any? {
                val self = args[0] as Region
                val step = cursor + 55
                slot = step % 128
                val value = self.source
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                return value
            }

            private fun readVisible(args: Array<Any?>): Any? {
                val self = args[0] as Region
                val step = cursor + 47
                val reduced = step % 128
                slot = reduced
                val value = self.visible
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                // cursor is advanced only after the parity check passes, so a throw leaves slot
                // updated and cursor unchanged.
                cursor = (reduced + 107) % 128
                return value
            }

            private fun readCount(args: Array<Any?>): Any? {
                val self = args[0] as Region
                val step = cursor + 109
                val reduced = step % 128
                slot = reduced
                val value = self.count
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                val next = reduced + 25
                cursor = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                return value
            }

            /**
             * This reader has no parity check and writes cursor twice from the same slot value, so
             * only the second write survives. For example, slot 10 leaves cursor at 93.
             */
            private fun readBounds(args: Array<Any?>): Any? {
                val self = args[0] as Region
                val current = slot
                cursor = (current + 49) % 128
                val value = self.bounds
                cursor = (current + 83) % 128
                return value
            }

            private fun computeHashCode(args: Array<Any?>): Any? {
                val self = args[0] as Region
                cursor = (slot + 115) % 128
                // Uses the usual data-class hash pattern, multiplying the running total by 31
                // before each field is added, with false as 0, true as 1 and null bounds as 0. For
                // example, source hash 2, visible true, count 3 and null bounds give
                // ((2*31+1)*31+3)*31 = 60636, and larger values wrap on Int overflow.
                val sourceHash = self.source.hashCode() * 31
                var visibleBit = if (self.visible) 1 else 0
                if (visibleBit != 0) {
                    slot = (cursor + 49) % 128
                    visibleBit = 1
                }
                val partial = (sourceHash + visibleBit) * 31 + self.count
                val scaled = partial * 31
                var boundsHash = 0
                val bounds = self.bounds
                if (bounds == null) {
                    slot = (cursor + 113) % 128
                } else {
                    boundsHash = bounds.hashCode()
                }
                val hash = scaled + boundsHash
                val step = cursor + 1
                slot = step % 128
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                return hash
            }

            /**
             * Compares fields in declared order (source, visible, count, bounds) and stops at the
             * first difference. An identical reference short-circuits before any field is read,
             * and a non-Region returns false before the smart cast.
             */
            private fun checkEquals(args: Array<Any?>): Any? {
                val self = args[0] as Region
                val other = args[1]
                var step = (slot + 81) % 128
                cursor = step
                if (self === other) {
                    step += 29
                    val reduced = step % 128
                    slot = reduced
                    val next = reduced + 75
                    cursor = next % 128
                    if (next % 2 == 0) {
                        throw ArithmeticException("/ by zero")
                    }
                    return true
                }
                if (other !is Region) {
                    val next = step + 107
                    slot = next % 128
                    if (next % 2 != 0) {
                        throw NullPointerException()
                    }
                    return false
                }
                if (self.source != other.source) {
                    val current = slot
                    val next = current + 23
                    cursor = next % 128
                    var result = false
                    if (next % 2 == 0) {
                        result = true
                    }
                    val after = current + 7
                    cursor = after % 128
                    if (after % 2 == 0) {
                        throw NullPointerException()
                    }
                    return result
                }
                if (self.visible != other.visible) {
                    val next = slot + 73
                    cursor = next % 128
                    if (next % 2 == 0) {
                        throw ArithmeticException("/ by zero")
                    }
                    return false
                }
                // count is an Int, so != compares values. The bounds check below uses RectF
                // equality through Kotlin's null-safe !=.
                if (self.count != other.count) {
                    val reduced = (cursor + 105) % 128
                    slot = reduced
                    cursor = (reduced + 17) % 128
                    return false
                }
                if (self.bounds != other.bounds) {
                    slot = (cursor + 37) % 128
                    return false
                }
                cursor = (slot + 111) % 128
                return true
            }

            // Picks the accessor from the two keys mixed with the seed values.
            @JvmStatic
            fun dispatch(noise: Int, keyA: Int, mask: Int, noiseB: Int, noiseC: Int, keyB: Int, args: Array<Any?>): Any? {
                // By De Morgan, maskOnly equals mask and not keyA, keyBoth equals (keyA and keyB)
                // or maskOnly, and keyAny is keyA or keyB. These terms feed two polynomial mixes
                // whose Int arithmetic wraps on overflow.
                val maskOnly = (mask.inv() or keyA).inv()
                val keyBoth = (keyA.inv() or keyB.inv()).inv() or maskOnly
                val keyAny = keyA or keyB
                val linear = keyA + keyB + noise + -39394691 * noiseB + -2104995841 * noiseC
                val squared = linear * linear
                val first = keyA * 1773844906 - 1404835566 + keyB * 1773844906 + maskOnly * -613 + keyBoth * 613 +
                    keyAny * 613 + noise * 1773845519 + noiseB * 1055723859 + noiseC * 1996616689 + squared * -1450508288
                val op = keyA * -1880913482 + 198443008 + -1880913482 * keyB + -1126725195 * maskOnly +
                    keyBoth * 1126725195 + 1126725195 * keyAny + -754188288 * noise + -1529085952 * noiseB +
                    -319553536 * noiseC + -289079296 * squared + first * first * -778371072
                // The computed op selects the private reader, and any value other than 1 to 5
                // falls through to readCount rather than failing to match.
                return when (op) {
                    1 -> readSource(args)
                    2 -> readBounds(args)
                    3 -> checkEquals(args)
                    4 -> readVisible(args)
                    5 -> computeHashCode(args)
                    else -> readCount(args)
                }
            }
        }

        /**
         * Kotlin evaluates the arguments left to right, so the first seed drawn becomes mask and
         * the next three become noise, noiseB and noiseC. The key pair is fixed per accessor, and
         * a result of another type fails the cast with ClassCastException.
         */
        fun getCount(): Int {
            val seed = FrameData.nextSeed()
            return dispatch(FrameData.nextSeed(), 1143283026, seed, FrameData.nextSeed(), FrameData.nextSeed(), -1143283026, arrayOf<Any?>(this)) as Int
        }

        fun getBounds(): RectF? {
            val seed = FrameData.nextSeed()
            return dispatch(FrameData.nextSeed(), -2015052244, seed, FrameData.nextSeed(), FrameData.nextSeed(), 2015052246, arrayOf<Any?>(this)) as RectF?
        }

        fun getSource(): CaptureFrame {
            val seed = FrameData.nextSeed()
            return dispatch(FrameData.nextSeed(), -1076494474, seed, FrameData.nextSeed(), FrameData.nextSeed(), 1076494475, arrayOf<Any?>(this)) as CaptureFrame
        }

        fun isVisible(): Boolean {
            val seed = FrameData.nextSeed()
            return dispatch(FrameData.nextSeed(), 1056186965, seed, FrameData.nextSeed(), FrameData.nextSeed(), -1056186961, arrayOf<Any?>(this)) as Boolean
        }

        /**
         * other travels at index 1 of the array, so checkEquals receives both objects. Equality
         * and hashing both go through dispatch, so both step the shared counters.
         */
        override fun equals(other: Any?): Boolean {
            val seed = FrameData.nextSeed()
            return dispatch(FrameData.nextSeed(), -1723513417, seed, FrameData.nextSeed(), FrameData.nextSeed(), 1723513420, arrayOf(this, other)) as Boolean
        }

        override fun hashCode(): Int {
            val seed = FrameData.nextSeed()
            return dispatch(FrameData.nextSeed(), 725393456, seed, FrameData.nextSeed(), FrameData.nextSeed(), -725393451, arrayOf<Any?>(this)) as Int
        }
    }

    companion object {
        @JvmField
        var callCount = 0

        @JvmField
        var cachedTime = 0

        // Reads the clock again only once every 7550716 calls, otherwise returns the cached value.
        @JvmStatic
        fun currentTime(): Int {
            // With callCount 0 the remainder is 0, so the clock is read. Calls 1 to 7550715 return
            // the cached value, and call 7550716 reads the clock again. Before the first read,
            // cachedTime is 0.
            val calls = callCount
            val remainder = calls % 7550716
            callCount = calls + 1
            if (remainder != 0) {
                return cachedTime
            }
            // toInt keeps the low 32 bits of the millisecond count, so the value turns negative
            // after roughly 24.8 days of uptime.
            cachedTime = SystemClock.elapsedRealtime().toInt()
            return cachedTime
        }
    }
}
