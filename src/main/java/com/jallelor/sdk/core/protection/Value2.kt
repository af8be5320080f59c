/*
 * Holds single values (text, bytes, SDK objects, JSON, a long and int pair, and a multi-field
 * settings record) behind getters that return the stored field while stepping two counters. Each
 * nested class keeps its own cursor and lastCursor in a companion object, shared by every instance
 * of that class and updated without locking. Each getter advances the counters by a plain addition
 * written as bit operations, and most of them throw when the resulting parity is odd or even.
 * JsonValue, PairValue and Settings2 send every getter through a static dispatch, which computes
 * an integer polynomial from constants and sampled values and uses the result to pick a private
 * reader. The counters carry over from call to call, so the order of reads decides which parity
 * each check sees.
 */
package com.jallelor.sdk.core.protection

import android.graphics.RectF
import com.jallelor.sdk.core.camera.CameraLens
import com.jallelor.sdk.core.checks.StreamStateHandler
import com.jallelor.sdk.core.control.buffer.CycleCounter
import com.jallelor.sdk.core.defaults.ElapsedTimeSampler
import com.jallelor.sdk.core.defaults.TraceSegment
import com.jallelor.sdk.core.feedback.Feedback
import com.jallelor.sdk.core.frame.CaptureResult
import com.jallelor.sdk.core.motion.CaptureConfig
import com.jallelor.sdk.core.motion.MessageEvent
import com.jallelor.sdk.core.result.AudioEvent
import com.jallelor.sdk.core.vendor.TickSource
import com.jallelor.sdk.core.video.ColorSource
import org.json.JSONObject

/**
 * Has no members of its own; every nested class implements it and exposes its stored data only
 * through getter methods.
 */
interface Value2 {
    class StringValue(private val text: String?) : Value2 {
        companion object {
            private var cursor = 1

            private var lastCursor = 0

            @JvmField
            var callCount = 0

            @JvmField
            var cachedTid = 0

            // Refreshes the cached thread id only once every 5070681 calls
            @JvmStatic
            fun currentTid(): Int {
                // The post-increment makes the first call see 0, so the thread id is fetched on
                // call 0, then again on call 5070681, and so on. Between refreshes the cached id
                // of whichever thread last refreshed is returned, whatever thread is calling.
                if (callCount++ % 5070681 != 0) return cachedTid
                cachedTid = android.os.Process.myTid()
                return cachedTid
            }
        }

        fun getText(): String? {
            // a - b.inv() - 1 equals a + b, and (x xor 0x3d) + 2*(x and 0x3d) equals x + 0x3d, so
            // mixed is cursor + 61. From the initial cursor 1 this gives 62.
            val mixed = (cursor xor 0x3d) - ((cursor and 0x3d) shl 1).inv() - 1
            val step = mixed % 128
            lastCursor = step
            if (mixed % 2 != 0) throw NullPointerException()
            val result = text
            // This reduces to (step + 43) % 128. From step 62 it gives 105, and the next call
            // computes 105 + 61 = 166, so step becomes 38 and cursor 81. Even step plus 43 stays
            // odd.
            cursor = ((((step xor 0x2b) or (step and 0x2b)) shl 1) - ((step.inv() and 0x2b) or (step and 0x2b.inv()))) % 128
            return result
        }
    }

    class BytesValue(private val bytes: ByteArray) : Value2 {
        companion object {
            private var cursor = 1

            private var lastCursor = 0
        }

        fun getBytes(): ByteArray {
            // lastCursor is only read in this class, so it stays 0.
            val state = lastCursor
            val low = state and 0x17
            val high = (state xor 0x17) or low
            // low + high equals (s and 23) + (s or 23), which is s + 23. With lastCursor at 0,
            // every call sets cursor to 23.
            cursor = ((low xor high) + ((high and low) shl 1)) % 128
            val result = bytes
            // Both sample results are discarded; the calls run only for their effect inside
            // ElapsedTimeSampler.
            ElapsedTimeSampler.sampleElapsedTime()
            ElapsedTimeSampler.sampleElapsedTime()
            return result
        }
    }

    class DelegateValue(private val delegate: AudioEvent) : Value2 {
        companion object {
            private var cursor = 1

            private var lastCursor = 0
        }

        fun getDelegate(): AudioEvent {
            val state = lastCursor
            val result = delegate
            val low = state and 0x59
            val mixed = low - ((state xor 0x59) or low).inv() - 1
            cursor = mixed % 128
            if (mixed % 2 == 0) throw NullPointerException()
            return result
        }
    }

    class ReferenceValue(private val inner: Feedback.FaceState) : Value2 {
        companion object {
            private var cursor = 1

            private var lastCursor = 0
        }

        fun getInner(): Feedback.FaceState {
            var state = cursor
            val low = state and 0x45
            val mixed = (((state xor 0x45) or low) shl 1) - (low.inv() and (state or 0x45))
            lastCursor = mixed % 128
            val result = inner
            if (mixed % 2 != 0) throw ArithmeticException("/ by zero")
            state += 104
            lastCursor = (-2 - state.inv()) % 128
            return result
        }
    }

    class JsonValue(private val inner: MessageEvent, private val json: JSONObject) : Value2 {
        companion object {
            private var cursor = 1

            private var lastCursor = 0

            private fun readJson(args: Array<Any>): Any? {
                val value = args[0] as JsonValue
                // Adds 87 to the value readInner leaves in lastCursor. From the initial 0 the step
                // is 87 (odd, no throw). After one readInner (lastCursor 106) it is 193, so cursor
                // becomes 65.
                val step = lastCursor + 87
                cursor = step % 128
                val parity = step % 2
                val result = value.json
                if (parity == 0) throw ArithmeticException("/ by zero")
                return result
            }

            private fun readInner(args: Array<Any>): Any? {
                val value = args[0] as JsonValue
                val state = cursor
                val low = state and 0x69
                // low + (s or 0x69) equals s + 105. From the initial cursor 1 this gives 106,
                // which is even, so no exception. Any even cursor would make it throw.
                val mixed = low + ((state xor 0x69) or low)
                lastCursor = mixed % 128
                val parity = mixed % 2
                val result = value.inner
                if (parity != 0) throw NullPointerException()
                return result
            }

            // Opaque predicate choosing which field is returned
            @JvmStatic
            fun dispatch(noise: Int, key: Int, shift: Int, keyBias: Int, scale: Int, mix: Int, args: Array<Any>): Any? {
                val invBias = keyBias.inv()
                val orMask = key or invBias or shift.inv()
                val invKey = key.inv()
                val norMask = (shift or invBias).inv() or (invBias or invKey).inv()
                // All products wrap on Int overflow, so the test below is exact 32-bit arithmetic.
                // It depends on the CycleCounter samples as well as the constants passed by the
                // getter.
                val linear = keyBias + key + noise + -92689393 * scale + 1942122663 * mix
                val square = linear * linear
                val poly = keyBias * 1048061654 + 1366922925 + key * 1048062268 + orMask * -307 + invKey * 307 + norMask * 307 +
                    noise * 1048061961 + scale * 439444615 + mix * -1279783457 + square * 173867008
                // A result other than 1 returns the json field and exactly 1 returns inner. The
                // caller casts the returned Any?, so a branch that does not match the getter
                // raises ClassCastException.
                if (-665130586 * keyBias - 357761024 + -674687396 * key + 4778405 * orMask + invKey * -4778405 + -4778405 * norMask +
                    -669908992 * noise + -1056047104 * scale + -742522880 * mix + -592117760 * square + poly * poly * -1898250240 != 1
                ) {
                    return readJson(args)
                }
                return readInner(args)
            }
        }

        fun getJson(): JSONObject {
            val args = arrayOf<Any>(this)
            // This first sample becomes the shift argument. The three calls inside the argument
            // list then fill noise, scale and mix in left-to-right order.
            val tick = CycleCounter.next()
            return dispatch(CycleCounter.next(), 936857524, tick, -936857524, CycleCounter.next(), CycleCounter.next(), args) as JSONObject
        }

        fun getInner(): MessageEvent {
            val args = arrayOf<Any>(this)
            val tick = CycleCounter.next()
            // Same dispatch as getJson with a different key and keyBias pair, and the result is
            // cast to MessageEvent.
            return dispatch(CycleCounter.next(), 1589810024, tick, -1589810023, CycleCounter.next(), CycleCounter.next(), args) as MessageEvent
        }
    }

    class PairValue(private val value: Long, private val count: Int) : Value2 {
        companion object {
            private var cursor = 1

            private var lastCursor = 0

            private fun readCount(args: Array<Any>): Any? {
                val pair = args[0] as PairValue
                val state = lastCursor
                val low = state and 5
                val doubled = ((state xor 5) or low) shl 1
                val negated = -((state or 5) and low.inv())
                // doubled is 2*(s or 5) and negated is -(s xor 5). Their bitwise sum equals s + 5,
                // so from lastCursor 0 the cursor becomes 5.
                val step = ((doubled xor negated) + ((negated and doubled) shl 1)) % 128
                cursor = step
                val result = pair.count
                val shifted = ((step xor 0x33) or (step and 0x33)) shl 1
                val negMask = -((step and 0x33.inv()) or (step.inv() and 0x33))
                // Same pattern with 0x33, so mixed is step + 51. From step 5 it is 56: even, no
                // throw, and lastCursor becomes 56.
                val mixed = (shifted xor negMask) + ((shifted and negMask) shl 1)
                lastCursor = mixed % 128
                if (mixed % 2 != 0) throw NullPointerException()
                return result
            }

            private fun readValue(args: Array<Any>): Any? {
                val pair = args[0] as PairValue
                // After readCount leaves lastCursor at 56, the step is 161 (odd, returns value).
                // From the initial 0 it is 105, also odd.
                val step = lastCursor + 105
                cursor = step % 128
                if (step % 2 == 0) {
                    throw NullPointerException()
                }
                return pair.value
            }

            // Opaque predicate choosing which field is returned
            @JvmStatic
            fun dispatch(keyBias: Int, args: Array<Any>, key: Int, scale: Int, mix: Int, shift: Int, noise: Int): Any? {
                val norAll = (key or keyBias or noise).inv()
                val invBias = keyBias.inv()
                val mixedMask = (invBias or noise).inv() or (noise.inv() or key).inv()
                val biasMask = (noise or key.inv()).inv() or invBias
                // As in JsonValue.dispatch, all arithmetic wraps. A result other than 1 returns
                // value and exactly 1 returns count.
                val linear = key + keyBias + shift + -2044576983 * scale + 1743660113 * mix
                val square = linear * linear
                val poly = key * 2048727874 - 782056376 + keyBias * 2048728756 + norAll * -441 + mixedMask * -441 + biasMask * 441 +
                    shift * 2048728315 + scale * 2142076211 + mix * -1448904853 + square * 1885470720
                if (1047202342 * key - 713031680 + 164951516 * keyBias + norAll * 441125413 + 441125413 * mixedMask + -441125413 * biasMask +
                    606076928 * shift + 689963008 * scale + -299892736 * mix + -1081737216 * square + poly * poly * -1618345984 != 1
                ) {
                    return readValue(args)
                }
                return readCount(args)
            }
        }

        fun getCount(): Int {
            val args = arrayOf<Any>(this)
            val pidA = StreamStateHandler.getPid()
            val pidB = StreamStateHandler.getPid()
            // pidA and pidB are read before the call, so they arrive as noise and shift. The two
            // getPid calls in the argument list become scale and mix, and the result is cast to
            // Int.
            return dispatch(-2119278311, args, 2119278312, StreamStateHandler.getPid(), StreamStateHandler.getPid(), pidB, pidA) as Int
        }

        fun getValue(): Long {
            val args = arrayOf<Any>(this)
            val pidA = StreamStateHandler.getPid()
            val pidB = StreamStateHandler.getPid()
            // Same sampling order as getCount, with its own key and keyBias, and the result is
            // cast to Long.
            return dispatch(-476161655, args, 476161655, StreamStateHandler.getPid(), StreamStateHandler.getPid(), pidB, pidA) as Long
        }
    }

    class BreakValue(private val wrapped: CaptureResult) : Value2 {
        companion object {
            private var cursor = 1

            private var lastCursor = 0
        }

        fun getWrapped(): CaptureResult {
            val state = cursor
            val low = state and 0x53
            val step = (low + ((state xor 0x53) or low)) % 128
            lastCursor = step
            val result = wrapped
            cursor = (step + 79) % 128
            return result
        }
    }

    class ByteArrayValue(private val data: ByteArray) : Value2 {
        companion object {
            private var cursor = 1

            private var lastCursor = 0
        }

        fun getData(): ByteArray {
            val state = lastCursor
            val flipped = (state and 0x6f.inv()) or (state.inv() and 0x6f)
            val carry = (state and 0x6f) shl 1
            // flipped is s xor 0x6f and carry is 2*(s and 0x6f). (f and c) + (f or c) equals f +
            // c, so mixed is lastCursor + 111. From 0 that is 111, which is odd, so no throw.
            val mixed = (flipped and carry) + (carry or flipped)
            var step = mixed % 128
            cursor = step
            if (mixed % 2 == 0) throw NullPointerException()
            val result = data
            step += 2
            // Stores step + 2 - 1. From 111 it gives 112, an even lastCursor, which keeps the next
            // mixed odd (112 + 111 = 223).
            lastCursor = (-2 - step.inv()) % 128
            return result
        }
    }

    class JsonObjectValue(private val jsonObject: JSONObject) : Value2 {
        companion object {
            private var cursor = 1

            private var lastCursor = 0
        }

        fun getObject(): JSONObject {
            val state = cursor
            val result = jsonObject
            // Reduces to cursor + 75. cursor is never written in this class, so mixed is always
            // 76: even, no throw.
            val mixed = ((state or 0x4b) shl 1) - ((state.inv() and 0x4b) or (state and 0x4b.inv()))
            lastCursor = mixed % 128
            if (mixed % 2 != 0) throw NullPointerException()
            return result
        }
    }

    class Settings2(
        private val name: String,
        private val code: Int,
        private val kind: CameraLens,
        private val index: Int,
        private val mode: ColorSource,
        private val flags: Int,
        private val enabled: Boolean,
        private val items: List<TraceSegment>?,
        private val meta: CaptureConfig,
        private val bounds: RectF?,
        private val region: RectF?,
        private val timestamp: Long?,
        private val label: String?,
        private val payload: ByteArray,
    ) : Value2 {
        companion object {
            private var cursor = 1

            private var lastCursor = 0

            private fun readBounds(args: Array<Any>): Any? {
                val settings = args[0] as Settings2
                // Throws when lastCursor + 1 is even, so this read succeeds only while lastCursor
                // is even. The other readers that write lastCursor set it from their own sums.
                val step = lastCursor + 1
                cursor = step % 128
                val parity = step % 2
                val result = settings.bounds
                if (parity == 0) throw ArithmeticException("/ by zero")
                return result
            }

            private fun readMeta(args: Array<Any>): Any? {
                val settings = args[0] as Settings2
                val state = lastCursor
                val ored = state or 3
                // ored and (s and 3).inv() is s xor 3, and the rest simplifies to 2*(s or 3) - (s
                // xor 3), which is lastCursor + 3.
                val step = (ored shl 1) - (-(ored and (state and 3).inv())).inv() - 1
                cursor = step % 128
                val parity = step % 2
                val result = settings.meta
                if (parity == 0) throw NullPointerException()
                val flipped = (state and 0xd.inv()) or (state.inv() and 0xd)
                val carry = (state and 0xd) shl 1
                // Reduces to lastCursor + 13. It has the same parity as the +3 step, so both
                // checks pass or fail together. cursor ends at lastCursor + 13.
                val mixed = ((flipped or carry) shl 1) - (carry xor flipped)
                cursor = mixed % 128
                if (mixed % 2 == 0) throw ArithmeticException("/ by zero")
                return result
            }

            private fun readEnabled(args: Array<Any>): Any? {
                val settings = args[0] as Settings2
                val state = cursor
                val low = state and 0x63
                // (s xor 0x63) + 2*(s and 0x63) equals cursor + 99. From cursor 1 that is 100,
                // which is even, so enabled is returned.
                val mixed = ((state or 0x63) and low.inv()) - (low shl 1).inv() - 1
                lastCursor = mixed % 128
                val parity = mixed % 2
                val result = settings.enabled
                if (parity != 0) throw NullPointerException()
                return result
            }

            private fun readRegion(args: Array<Any>): Any? {
                val settings = args[0] as Settings2
                // Throws when cursor + 47 is odd. From 1 it is 48, so region is returned and
                // lastCursor becomes 48.
                val step = cursor + 47
                lastCursor = step % 128
                val parity = step % 2
                val result = settings.region
                if (parity != 0) throw NullPointerException()
                return result
            }

            private fun readMode(args: Array<Any>): Any? {
                val settings = args[0] as Settings2
                val state = cursor
                val low = state and 0x13
                val mixed = (((state xor 0x13) or low) shl 1) - ((state or 0x13) and low.inv())
                val step = mixed % 128
                lastCursor = step
                val parity = mixed % 2
                val result = settings.mode
                if (parity != 0) throw NullPointerException()
                val common = step and 0x75
                cursor = (((step or 0x75) and common.inv()) + (common shl 1)) % 128
                return result
            }

            private fun readIndex(args: Array<Any>): Any? {
                val settings = args[0] as Settings2
                val state = lastCursor
                val low = state and 0x41
                cursor = (low - ((state xor 0x41) or low).inv() - 1) % 128
                val result = settings.index
                // (s xor 0x4d) + 2*(s and 0x4d) equals lastCursor + 77. From 0 this is 77, which
                // is odd, so index is returned.
                val mixed = (state xor 0x4d) - ((state and 0x4d) shl 1).inv() - 1
                cursor = mixed % 128
                if (mixed % 2 == 0) throw NullPointerException()
                return result
            }

            private fun readPayload(args: Array<Any>): Any? {
                val settings = args[0] as Settings2
                val state = cursor
                // Equals cursor + 95. From 1, step is 96 and next is 117, which is odd, so payload
                // is returned and cursor becomes 117.
                val step = ((state xor 0x5f) + ((state and 0x5f) shl 1)) % 128
                lastCursor = step
                val result = settings.payload
                val next = step + 21
                cursor = next % 128
                if (next % 2 == 0) throw NullPointerException()
                return result
            }

            private fun readLabel(args: Array<Any>): Any? {
                val settings = args[0] as Settings2
                val state = cursor
                val low = state and 0x37
                lastCursor = (low + ((state xor 0x37) or low)) % 128
                val result = settings.label
                val common = state and 0x45
                val either = state or 0x45
                val mixed = (common and either) + (either or common)
                lastCursor = mixed % 128
                if (mixed % 2 != 0) throw NullPointerException()
                return result
            }

            private fun readTimestamp(args: Array<Any>): Any? {
                val settings = args[0] as Settings2
                // From cursor 1 the step is 76, even, so timestamp is returned. An even cursor
                // makes it throw.
                val step = cursor + 75
                lastCursor = step % 128
                val parity = step % 2
                val result = settings.timestamp
                if (parity != 0) throw NullPointerException()
                return result
            }

            private fun readName(args: Array<Any>): Any? {
                val settings = args[0] as Settings2
                val state = cursor
                val low = state and 0x65
                val rest = (state or 0x65) and low.inv()
                val carry = low shl 1
                // rest is s xor 0x65 and carry is 2*(s and 0x65), so step is cursor + 101. From 1
                // that is 102.
                val step = ((rest xor carry) + ((rest and carry) shl 1)) % 128
                lastCursor = step
                val result = settings.name
                val common = step and 0x13
                val shifted = ((step xor 0x13) or common) shl 1
                val negMask = -(common.inv() and (step or 0x13))
                // shifted + negMask equals step + 19. From 102 it is 121, odd, so name is returned
                // and cursor becomes 121.
                val mixed = (shifted and negMask) + (shifted or negMask)
                cursor = mixed % 128
                if (mixed % 2 == 0) throw ArithmeticException("/ by zero")
                return result
            }

            private fun readCode(args: Array<Any>): Any? {
                val settings = args[0] as Settings2
                val state = lastCursor
                // (s and 0xd) + (s or 0xd) equals lastCursor + 13. From 0 that is 13, which
                // passes.
                val mixed = (state and 0xd) + (state or 0xd)
                cursor = mixed % 128
                val parity = mixed % 2
                val result = settings.code
                if (parity == 0) throw NullPointerException()
                val low = state and 0x4f
                val high = (state xor 0x4f) or low
                // low + high is lastCursor + 79, so from 0 cursor ends at 79.
                cursor = ((low xor high) + ((high and low) shl 1)) % 128
                return result
            }

            private fun readFlags(args: Array<Any>): Any? {
                val settings = args[0] as Settings2
                val state = cursor
                val low = state and 0x2b
                lastCursor = ((((state xor 0x2b) or low) shl 1) - (low.inv() and (state or 0x2b))) % 128
                val result = settings.flags
                // (s xor 2) + 2*(s and 2) - 1 equals cursor + 1. It replaces the cursor + 43
                // stored above, and from 1 it gives 2, which is even, so flags is returned.
                val mixed = (state xor 2) + ((state and 2) shl 1) - 1
                lastCursor = mixed % 128
                if (mixed % 2 != 0) throw NullPointerException()
                return result
            }

            // Opaque selector choosing which field is returned
            @JvmStatic
            fun dispatch(noise: Int, key: Int, keyBias: Int, shift: Int, args: Array<Any>, scale: Int, mix: Int): Any? {
                val invKey = key.inv()
                val invShift = shift.inv()
                val bothSet = (invKey or invShift).inv()
                val invBias = keyBias.inv()
                val biasShift = (invBias or invShift).inv()
                val anyMask = bothSet or biasShift or (key or keyBias or shift).inv()
                val invEither = invKey or invBias
                val pairMask = bothSet or invEither.inv() or biasShift
                val noneMask = (shift or keyBias).inv() or ((invEither or invShift).inv() or (key or shift).inv())
                // As in the other dispatch methods, every product and sum wraps in 32 bits. The
                // masks are bitwise mixes of key, keyBias and shift.
                val linear = key + keyBias + scale + -298151579 * mix + -427515960 * noise
                val square = linear * linear
                val poly = key * -2003555040 - 1632655964 + keyBias * -2003555040 + anyMask * -423 + pairMask * 846 + noneMask * 423 +
                    scale * -2003554617 + mix * 1812671363 + noise * -1519508360 + square * -1288372224
                // The wrapped result picks one of twelve readers. Any value outside 1 to 12 falls
                // to readBounds, so this when is exhaustive without throwing.
                return when (key * -431502880 + 875560960 + -431502880 * keyBias + -1881159201 * anyMask + -532648894 * pairMask +
                    1881159201 * noneMask + 1449656320 * scale + -16252928 * mix + 423624704 * noise + 1109590016 * square +
                    poly * poly * -1796407296) {
                    1 -> readMeta(args)
                    2 -> readMode(args)
                    3 -> readEnabled(args)
                    4 -> readPayload(args)
                    5 -> {
                        val settings = args[0] as Settings2
                        val step = (lastCursor + 11) % 128
                        cursor = step
                        val result = settings.items
                        val shifted = ((step xor 0x77) or (step and 0x77)) shl 1
                        val negMask = -((step.inv() and 0x77) or (step and 0x77.inv()))
                        lastCursor = ((shifted xor negMask) + ((negMask and shifted) shl 1)) % 128
                        result
                    }
                    6 -> readRegion(args)
                    7 -> readFlags(args)
                    8 -> readLabel(args)
                    9 -> readTimestamp(args)
                    10 -> readIndex(args)
                    11 -> readName(args)
                    12 -> readCode(args)
                    else -> readBounds(args)
                }
            }
        }

        fun getName(): String {
            val args = arrayOf<Any>(this)
            val tickA = TickSource.tick()
            val tickB = TickSource.tick()
            val tickC = TickSource.tick()
            // The three earlier ticks become shift, scale and mix, and the fourth tick is passed
            // as noise. Every Settings2 getter uses this order with its own key and keyBias, then
            // casts the result.
            return dispatch(TickSource.tick(), 446193581, -446193570, tickA, args, tickB, tickC) as String
        }

        fun getCode(): Int {
            val args = arrayOf<Any>(this)
            val tickA = TickSource.tick()
            val tickB = TickSource.tick()
            val tickC = TickSource.tick()
            return dispatch(TickSource.tick(), 541781868, -541781856, tickA, args, tickB, tickC) as Int
        }

        fun getFlags(): Int {
            val args = arrayOf<Any>(this)
            val tickA = TickSource.tick()
            val tickB = TickSource.tick()
            val tickC = TickSource.tick()
            return dispatch(TickSource.tick(), -521450318, 521450325, tickA, args, tickB, tickC) as Int
        }

        fun getMode(): ColorSource {
            val args = arrayOf<Any>(this)
            val tickA = TickSource.tick()
            val tickB = TickSource.tick()
            val tickC = TickSource.tick()
            return dispatch(TickSource.tick(), -1143699473, 1143699475, tickA, args, tickB, tickC) as ColorSource
        }

        fun getIndex(): Int {
            val args = arrayOf<Any>(this)
            val tickA = TickSource.tick()
            val tickB = TickSource.tick()
            val tickC = TickSource.tick()
            return dispatch(TickSource.tick(), 1653936449, -1653936439, tickA, args, tickB, tickC) as Int
        }

        /**
         * The unchecked cast cannot check the element type of the returned list; only the List
         * part is checked.
         */
        @Suppress("UNCHECKED_CAST")
        fun getItems(): List<TraceSegment>? {
            val args = arrayOf<Any>(this)
            val tickA = TickSource.tick()
            val tickB = TickSource.tick()
            val tickC = TickSource.tick()
            return dispatch(TickSource.tick(), 1364460600, -1364460595, tickA, args, tickB, tickC) as List<TraceSegment>?
        }

        fun getBounds(): RectF? {
            val args = arrayOf<Any>(this)
            val tickA = TickSource.tick()
            val tickB = TickSource.tick()
            val tickC = TickSource.tick()
            // Here key and keyBias sum to zero, while the other getters pass pairs that differ in
            // sum.
            return dispatch(TickSource.tick(), 366527349, -366527349, tickA, args, tickB, tickC) as RectF?
        }

        fun isEnabled(): Boolean {
            val args = arrayOf<Any>(this)
            val tickA = TickSource.tick()
            val tickB = TickSource.tick()
            val tickC = TickSource.tick()
            // Casting to Boolean unboxes the enabled value returned by readEnabled, and the call
            // throws ClassCastException if dispatch returns any other field.
            return dispatch(TickSource.tick(), -929313357, 929313360, tickA, args, tickB, tickC) as Boolean
        }

        fun getMeta(): CaptureConfig {
            val args = arrayOf<Any>(this)
            val tickA = TickSource.tick()
            val tickB = TickSource.tick()
            val tickC = TickSource.tick()
            return dispatch(TickSource.tick(), 1006614422, -1006614421, tickA, args, tickB, tickC) as CaptureConfig
        }

        fun getRegion(): RectF? {
            val args = arrayOf<Any>(this)
            val tickA = TickSource.tick()
            val tickB = TickSource.tick()
            val tickC = TickSource.tick()
            return dispatch(TickSource.tick(), 1898662013, -1898662007, tickA, args, tickB, tickC) as RectF?
        }

        fun getPayload(): ByteArray {
            val args = arrayOf<Any>(this)
            val tickA = TickSource.tick()
            val tickB = TickSource.tick()
            val tickC = TickSource.tick()
            // The ByteArray returned is the array held by the record, so changes the caller makes
            // to it are visible through later reads.
            return dispatch(TickSource.tick(), 1757595067, -1757595063, tickA, args, tickB, tickC) as ByteArray
        }

        fun getLabel(): String? {
            val args = arrayOf<Any>(this)
            val tickA = TickSource.tick()
            val tickB = TickSource.tick()
            val tickC = TickSource.tick()
            return dispatch(TickSource.tick(), -168966991, 168966999, tickA, args, tickB, tickC) as String?
        }

        fun getTimestamp(): Long? {
            val args = arrayOf<Any>(this)
            val tickA = TickSource.tick()
            val tickB = TickSource.tick()
            val tickC = TickSource.tick()
            // The cast to Long? accepts a null timestamp, and readTimestamp returns the field
            // whether or not it is set.
            return dispatch(TickSource.tick(), 2099577019, -2099577010, tickA, args, tickB, tickC) as Long?
        }
    }
}
