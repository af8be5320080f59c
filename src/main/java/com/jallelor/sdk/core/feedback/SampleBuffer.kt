/*
 * Records motion samples, keeping a new one only when its MotionState differs from that of the
 * sample recorded before it, and hands the recorded samples back as a list. Each public method
 * packs the receiver and its arguments into an array and passes them to the companion dispatch,
 * together with a fixed key pair and seeds from SentBytesMetric. The dispatch computes a route
 * number and runs the matching worker. The workers share the instance fields lastSample and
 * samples, and they also rewrite two companion counters, keeping them in the range 0 to 127. The
 * parity of these counters picks between branches in the workers.
 */
package com.jallelor.sdk.core.feedback

import com.jallelor.sdk.core.common.TickSource
import com.jallelor.sdk.core.state.ControlFlowIdSource
import com.jallelor.sdk.core.telemetry.SentBytesMetric
import com.jallelor.sdk.core.util.ListOps

/**
 * Implementation of a [SampleStore].
 */
class SampleBuffer : SampleStore {
    companion object {
        /**
         * Companion state, so it is shared by every SampleBuffer instance rather than held per
         * buffer; each worker call overwrites it as a side effect.
         */
        private var histCounter = 1

        /**
         * Shared the same way as histCounter; each worker reads one of the two counters and writes
         * the other.
         */
        private var flagStore = 0

        /**
         * Expects args[0] to be a SampleBuffer. Returns either the recorded samples or, when
         * nothing is recorded, a list built from lastSample.
         */
        private fun doGetSamples(args: Array<Any?>): Any? {
            val self = args[0] as SampleBuffer
            val counter = flagStore
            // Flips the low four bits, which is the same as counter xor 0xf; for example, a
            // flagStore of 0 gives 15.
            val toggled = (counter and 0xf.inv()) or (counter.inv() and 0xf)
            val carry = (counter and 0xf) shl 1
            // (a xor b) + ((a and b) shl 1) equals a + b, so with carry 0 and toggled 15
            // histCounter becomes 15.
            histCounter = ((toggled xor carry) + ((carry and toggled) shl 1)) % 128
            // An empty buffer does not produce an empty list here; the empty path builds its list
            // from lastSample, which before any add is the None-state sample with value 0.
            if (self.samples.isEmpty()) {
                val current = histCounter
                val common = current and 0x4f
                val merged = -(-((current xor 0x4f) or common))
                flagStore = (((common or merged) shl 1) - (merged xor common)) % 128
                val list = listOf(self.lastSample)
                val after = histCounter
                val sum = (after and 0x79) + (after or 0x79)
                flagStore = sum % 128
                if (sum % 2 != 0) {
                    throw NullPointerException()
                }
                return list
            }
            // Non-empty path: the samples list is handed to ListOps.dispatch with a fixed key
            // pair, and whatever that returns is passed back unchanged, cast to a nullable List.
            val copyArgs = arrayOf<Any?>(self.samples)
            val tick = TickSource.next()
            val tick1 = TickSource.next()
            val list = ListOps.dispatch(
                TickSource.next(), 1732325101, tick, copyArgs, -1732325092,
                TickSource.next(), tick1
            ) as List<*>?
            val current = flagStore
            val common = current and 0x4b
            val merged = current or 0x4b
            histCounter = ((common and merged) + (merged or common)) % 128
            return list
        }

        /**
         * Expects args[0] to be the SampleBuffer and args[1] the incoming MotionSample. The
         * incoming sample is stored only when its state differs from the state of lastSample.
         */
        private fun doAddSample(args: Array<Any?>): Any? {
            val self = args[0] as SampleBuffer
            val sample = args[1] as Feedback.MotionSample
            val counter = histCounter
            val toggled = counter xor 0x31
            val doubled = ((counter and 0x31) or toggled) shl 1
            val negated = -toggled
            val step = ((doubled or negated) shl 1) - (doubled xor negated)
            flagStore = step % 128
            val changed: Boolean
            // Both branches derive the state of the new sample and the state of lastSample through
            // MotionSample.dispatch with the same key pair, then compare the two states.
            if (step % 2 != 0) {
                val sampleArgs = arrayOf<Any?>(sample)
                val id = ControlFlowIdSource.Generator.next()
                val id1 = ControlFlowIdSource.Generator.next()
                val id2 = ControlFlowIdSource.Generator.next()
                val state = Feedback.MotionSample.dispatch(
                    ControlFlowIdSource.Generator.next(), -426787002, sampleArgs, id2, id1, 426787002, id
                ) as Feedback.MotionState?
                val lastArgs = arrayOf<Any?>(self.lastSample)
                val id3 = ControlFlowIdSource.Generator.next()
                val id4 = ControlFlowIdSource.Generator.next()
                val id5 = ControlFlowIdSource.Generator.next()
                val lastState = Feedback.MotionSample.dispatch(
                    ControlFlowIdSource.Generator.next(), -426787002, lastArgs, id5, id4, 426787002, id3
                ) as Feedback.MotionState?
                23 / 0
                changed = state != lastState
            } else {
                val sampleArgs = arrayOf<Any?>(sample)
                val id = ControlFlowIdSource.Generator.next()
                val id1 = ControlFlowIdSource.Generator.next()
                val id2 = ControlFlowIdSource.Generator.next()
                val state = Feedback.MotionSample.dispatch(
                    ControlFlowIdSource.Generator.next(), -426787002, sampleArgs, id2, id1, 426787002, id
                ) as Feedback.MotionState?
                val lastArgs = arrayOf<Any?>(self.lastSample)
                val id3 = ControlFlowIdSource.Generator.next()
                val id4 = ControlFlowIdSource.Generator.next()
                val id5 = ControlFlowIdSource.Generator.next()
                changed = state != Feedback.MotionSample.dispatch(
                    ControlFlowIdSource.Generator.next(), -426787002, lastArgs, id5, id4, 426787002, id3
                ) as Feedback.MotionState?
            }
            // An unchanged state means the sample is dropped, so consecutive samples with equal
            // states collapse into the first one.
            if (!changed) {
                val current = flagStore
                val sum = (current and 0x47) + (current or 0x47)
                histCounter = sum % 128
                if (sum % 2 == 0) {
                    throw NullPointerException()
                }
                return null
            }
            // lastSample is updated before the append, so the next add compares against this
            // sample; a state that comes back after a different one is stored again.
            self.lastSample = sample
            self.samples.add(sample)
            val current = flagStore
            histCounter = (((current or 0x21) shl 1) - (current xor 0x21)) % 128
            return null
        }

        /**
         * Routes a call to the member selected by the key arguments.
         */
        @JvmStatic
        fun dispatch(
            mask: Int, scale: Int, factor: Int, args: Array<Any?>,
            selector: Int, check: Int, seed: Int
        ): Any? {
            // The route is a wrapping 32-bit polynomial of the bitwise terms and the key
            // arguments, so it depends on the exact Int overflow of every product. Route 1 reads,
            // route 2 adds, and any other value clears.
            val notCheck = check.inv()
            val maskTerm = (notCheck or selector).inv()
            val notSelector = selector.inv()
            val maskBits = (mask.inv() or selector).inv()
            val leftTerm = (notSelector or check).inv() or maskBits
            val rightTerm = maskBits or (notCheck or notSelector).inv()
            val sum = selector + check + seed + -1232316077 * scale + -263306238 * factor
            val sumSquared = sum * sum
            val first = selector * -2046307327 - 1888090795 + check * -2046308995 + maskTerm * 1112 +
                leftTerm * -556 + rightTerm * 556 + seed * -2046307883 + scale * 1526207759 +
                factor * -1095616598 + sumSquared * 1719271424
            val route = -69115011 * selector - 1785593856 + 933837065 * check + 763021048 * maskTerm +
                1765973124 * leftTerm + -1765973124 * rightTerm + 1696858112 * seed + 1319895040 * scale +
                1514668032 * factor + 1334968320 * sumSquared + first * first * 2111700992
            if (route != 1) {
                if (route != 2) {
                    // Clearing empties samples but leaves lastSample alone. After a clear, the
                    // next add still compares against the last recorded sample, and getSamples
                    // falls back to that sample.
                    val self = args[0] as SampleBuffer
                    val counter = histCounter
                    val toggled = (counter and 0x3d.inv()) or (counter.inv() and 0x3d)
                    val carry = -(-((counter and 0x3d) shl 1))
                    flagStore = ((toggled xor carry) + ((carry and toggled) shl 1)) % 128
                    self.samples.clear()
                    flagStore = (histCounter + 71) % 128
                    return null
                }
                return doAddSample(args)
            }
            return doGetSamples(args)
        }
    }

    /**
     * Starts as a None-state sample, so the first add is stored only if its state is not None.
     */
    private var lastSample = Feedback.MotionSample(Feedback.MotionState.None, 0)
    /**
     * Holds the samples in insertion order, and no two neighbouring samples have equal states.
     */
    private val samples = mutableListOf<Feedback.MotionSample>()

    /**
     * Passes the receiver and the sample with the add key pair; the remaining arguments are seeds
     * read from SentBytesMetric.getTotalMemory.
     */
    override fun addSample(sample: Feedback.MotionSample) {
        val params = arrayOf<Any?>(this, sample)
        val seed = SentBytesMetric.getTotalMemory()
        val seed1 = SentBytesMetric.getTotalMemory()
        dispatch(
            seed, SentBytesMetric.getTotalMemory(), SentBytesMetric.getTotalMemory(),
            params, -930911799, 930911801, seed1
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun getSamples(): List<Feedback.MotionSample> {
        val params = arrayOf<Any?>(this)
        val seed = SentBytesMetric.getTotalMemory()
        val seed1 = SentBytesMetric.getTotalMemory()
        return dispatch(
            seed, SentBytesMetric.getTotalMemory(), SentBytesMetric.getTotalMemory(),
            params, -1677077461, 1677077462, seed1
        ) as List<Feedback.MotionSample>
    }

    /**
     * Sends only the receiver with the clear key pair, and the dispatch resets the list inline
     * without a separate worker.
     */
    override fun clear() {
        val params = arrayOf<Any?>(this)
        val seed = SentBytesMetric.getTotalMemory()
        val seed1 = SentBytesMetric.getTotalMemory()
        dispatch(
            seed, SentBytesMetric.getTotalMemory(), SentBytesMetric.getTotalMemory(),
            params, 618917474, -618917474, seed1
        )
    }
}
