/*
 * Defines the sealed set of operation kinds: an instruction with opcode and operand, a descriptor
 * with count, flag, label and items, text and integer literals, and a no-op singleton. Instruction
 * and Descriptor expose their fields only through a static dispatch. Dispatch mixes values from
 * WindowBrightness.nextValue or MemoryInfo.nextValue with a fixed pair of constants, then picks a
 * private reader from the result. Every nested type holds a stateCursor and stateCursorNext pair,
 * and each pair is shared by all instances of that type. Each reader's bit expressions reduce to
 * adding a constant modulo 128, and most readers throw if the resulting parity is wrong. Starting
 * from 1 and 0, the additions keep stateCursor odd and stateCursorNext even, so the throws are not
 * reached.
 */
package com.jallelor.sdk.core.protection

import com.jallelor.sdk.core.animation2.WindowBrightness
import com.jallelor.sdk.core.state2.MemoryInfo

sealed interface Operation {

    /**
     * The opcode and operand are read only through dispatch, and each getter passes itself as the
     * single element of args.
     */
    class Instruction(private val opcode: Int, private val operand: Value3, private val argument: Int) : Operation {

        fun getOpcode(): Int {
            val args = arrayOf<Any?>(this)
            // seed is drawn first, so entropy comes from the second nextValue call, and weight and
            // bias come from the third and fourth.
            val seed = WindowBrightness.nextValue()
            // The cast to Int only holds when dispatch reaches readOpcode. A Value3 from
            // readOperand would fail with ClassCastException.
            return dispatch(
                args,
                WindowBrightness.nextValue(),
                seed,
                114824379,
                WindowBrightness.nextValue(),
                WindowBrightness.nextValue(),
                -114824378
            ) as Int
        }

        fun getOperand(): Value3 {
            val args = arrayOf<Any?>(this)
            val seed = WindowBrightness.nextValue()
            // The constant pair here sums to 0, against 1 in getOpcode. dispatch goes to
            // readOperand whenever its final expression is anything but 1.
            return dispatch(
                args,
                WindowBrightness.nextValue(),
                seed,
                2013103167,
                WindowBrightness.nextValue(),
                WindowBrightness.nextValue(),
                -2013103167
            ) as Value3
        }

        /**
         * stateCursor stays odd and stateCursorNext stays even. readOpcode adds 37 to an even
         * value and readOperand adds 79 to an odd one, and mod 128 keeps parity, so neither throw
         * is reached while this holds.
         */
        companion object {
            private var stateCursor: Int = 1
            private var stateCursorNext: Int = 0

            private fun readOperand(args: Array<Any?>): Any {
                val instruction = args[0] as Instruction
                // shared + (counter or 0x4f) reduces to counter + 79, so from stateCursor 1 this
                // gives 80, which is stored as stateCursorNext. stateCursor itself is written only
                // by readOpcode.
                val counter = stateCursor
                val shared = counter and 0x4f
                val combined = (counter xor 0x4f) or shared
                val next = (shared xor combined) + ((combined and shared) shl 1)
                stateCursorNext = next % 128
                val parity = next % 2
                val ret = instruction.operand
                if (parity != 0) {
                    throw ArithmeticException("/ by zero")
                }
                return ret
            }

            private fun readOpcode(args: Array<Any?>): Any {
                val instruction = args[0] as Instruction
                // flipped + carry equals counter + 37, and after below is next + 31. From
                // stateCursorNext 0, the first call sets stateCursor to 37 and stateCursorNext to
                // 68. A second call gives 105 and 136 % 128 = 8.
                val counter = stateCursorNext
                val flipped = (counter and 0x25.inv()) or (counter.inv() and 0x25)
                val carry = (counter and 0x25) shl 1
                val next = ((flipped and carry) + (carry or flipped)) % 128
                stateCursor = next
                val ret = instruction.opcode
                val shared = next and 0x1f
                val combined = (next xor 0x1f) or shared
                val after = (shared and combined) + (shared or combined)
                stateCursorNext = after % 128
                if (after % 2 != 0) {
                    throw NullPointerException()
                }
                return ret
            }

            // Picks the field reader from a value computed out of the selector pair.
            @JvmStatic
            fun dispatch(
                args: Array<Any?>,
                entropy: Int,
                seed: Int,
                selector: Int,
                weight: Int,
                bias: Int,
                complement: Int
            ): Any {
                // masked is the selector bits not set in seed, blended adds the bits common to
                // selector and complement, merged is complement or masked, and mixed is selector
                // xor complement. All products wrap in 32-bit Int arithmetic, and only the final
                // comparison with 1 chooses between readOpcode and readOperand.
                val notSelector = selector.inv()
                val masked = (seed or notSelector).inv()
                val merged = complement or masked
                val notComplement = complement.inv()
                val blended = masked or (notSelector or notComplement).inv()
                val mixed = (notSelector or complement).inv() or (notComplement or selector).inv()
                val sum = selector + complement + entropy + 513088896 * weight + -1342203445 * bias
                val square = sum * sum
                val check = selector * -363642324 - 614971735 + complement * -363641282 + merged * -1042 +
                        blended * 1042 + mixed * 521 + entropy * -363641803 + weight * -2127225984 +
                        bias * -1080704249 + square * -1523187712
                if (665020156 * selector + 661520384 + 1303681286 * complement + -638661130 * merged +
                    638661130 * blended + 319330565 * mixed + 984350720 * entropy + -771751936 * weight +
                    1382285312 * bias + -350355456 * square + check * check * -227409920 != 1
                ) {
                    return readOperand(args)
                }
                return readOpcode(args)
            }
        }
    }

    /**
     * Read through its own dispatch like Instruction, but there a route value chooses among four
     * fields instead of two.
     */
    class Descriptor(
        private val count: Int,
        private val enabled: Boolean,
        private val label: String,
        private val items: List<String>,
    ) : Operation {

        fun getCount(): Int {
            val args = arrayOf<Any?>(this)
            val entropy = MemoryInfo.nextValue()
            val seed = MemoryInfo.nextValue()
            val weight = MemoryInfo.nextValue()
            // entropy, seed and weight are drawn before bias, which is the fourth MemoryInfo
            // value. The constant pair sums to 3, and dispatch sends route 3 to readCount.
            return dispatch(entropy, MemoryInfo.nextValue(), seed, weight, -1743156724, 1743156727, args) as Int
        }

        fun isEnabled(): Boolean {
            val args = arrayOf<Any?>(this)
            val entropy = MemoryInfo.nextValue()
            val seed = MemoryInfo.nextValue()
            val weight = MemoryInfo.nextValue()
            // The constant pair sums to 1, and dispatch sends route 1 to readEnabled.
            return dispatch(entropy, MemoryInfo.nextValue(), seed, weight, -1195612345, 1195612346, args) as Boolean
        }

        fun getLabel(): String {
            val args = arrayOf<Any?>(this)
            val entropy = MemoryInfo.nextValue()
            val seed = MemoryInfo.nextValue()
            val weight = MemoryInfo.nextValue()
            // The constant pair sums to 2, and dispatch sends route 2 to readLabel.
            return dispatch(entropy, MemoryInfo.nextValue(), seed, weight, 183547699, -183547697, args) as String
        }

        @Suppress("UNCHECKED_CAST")
        fun getItems(): List<String> {
            val args = arrayOf<Any?>(this)
            val entropy = MemoryInfo.nextValue()
            val seed = MemoryInfo.nextValue()
            val weight = MemoryInfo.nextValue()
            // The constant pair sums to 0, and any route other than 1, 2 or 3 reads items inline
            // in dispatch.
            return dispatch(entropy, MemoryInfo.nextValue(), seed, weight, 339848172, -339848172, args) as List<String>
        }

        companion object {
            /**
             * Shared by every Descriptor instance and advanced by all four field reads.
             */
            private var stateCursor: Int = 1
            private var stateCursorNext: Int = 0

            /**
             * Last value stored by probeMemory, 0 until its first call.
             */
            @JvmField
            var cachedFreeMemory: Int = 0

            /**
             * Count of probeMemory calls so far, which decides when a new sample is taken.
             */
            @JvmField
            var probeCount: Int = 0

            private fun readCount(args: Array<Any?>): Any {
                val descriptor = args[0] as Descriptor
                val counter = stateCursorNext
                // (counter and 0x6d) + (counter or 0x6d) is counter + 109, and after below is next
                // + 41. From stateCursorNext 0, this sets stateCursor to 109 and leaves 150 % 128
                // = 22, which is even, so no throw.
                val next = ((counter and 0x6d) + (counter or 0x6d)) % 128
                stateCursor = next
                val ret = descriptor.count
                val shared = next and 0x29
                val combined = -(-((next xor 0x29) or shared))
                val after = ((shared or combined) shl 1) - (shared xor combined)
                stateCursorNext = after % 128
                if (after % 2 != 0) {
                    throw NullPointerException()
                }
                return ret
            }

            private fun readEnabled(args: Array<Any?>): Any {
                val descriptor = args[0] as Descriptor
                val counter = stateCursor
                // flipped + carry is counter + 29, and after is next + 93. From stateCursor 1
                // these give 30 and 123. This reader throws on an even result, matching
                // stateCursor being kept odd.
                val flipped = counter xor 0x1d
                val carry = (counter and 0x1d) shl 1
                val next = (((flipped or carry) shl 1) - (carry xor flipped)) % 128
                stateCursorNext = next
                val ret = descriptor.enabled
                val shared = next and 0x5d
                val combined = -(-(next or 0x5d))
                val after = (shared xor combined) + ((shared and combined) shl 1)
                stateCursor = after % 128
                if (after % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
                return ret
            }

            private fun readLabel(args: Array<Any?>): Any {
                val descriptor = args[0] as Descriptor
                val counter = stateCursor
                // sum is counter + 15, and after below is next + 83. From stateCursor 1 this gives
                // 16 then 99, so both parity checks pass.
                val sum = (counter and 0xf) + (counter or 0xf)
                val next = sum % 128
                stateCursorNext = next
                val parity = sum % 2
                val ret = descriptor.label
                if (parity != 0) {
                    throw NullPointerException()
                }
                val doubled = (next or 0x53) shl 1
                val negated = -((next.inv() and 0x53) or (next and 0x53.inv()))
                val after = (doubled xor negated) + ((negated and doubled) shl 1)
                stateCursor = after % 128
                if (after % 2 == 0) {
                    throw NullPointerException()
                }
                return ret
            }

            // Picks the field reader from a value computed out of the selector pair.
            @JvmStatic
            fun dispatch(
                entropy: Int,
                bias: Int,
                seed: Int,
                weight: Int,
                selector: Int,
                complement: Int,
                args: Array<Any?>
            ): Any {
                // The arguments arrive in a different order from Instruction.dispatch, with bias
                // second and args last. route is computed in wrapping Int arithmetic, and 1, 2 and
                // 3 select readEnabled, readLabel and readCount.
                val notSelector = selector.inv()
                val notComplement = complement.inv()
                val merged = (notSelector or complement).inv() or (notComplement or selector or entropy).inv()
                val partial = entropy.inv() or notComplement
                val blended = (notSelector or notComplement).inv() or partial.inv()
                val masked = (partial or selector).inv()
                val sum = selector + complement + seed + -1261570137 * weight + 2040842291 * bias
                val square = sum * sum
                val check = selector * 1408203179 - 1033136887 + complement * 1408203179 + merged * -338 +
                        blended * -676 + masked * 338 + seed * 1408202841 + weight * -1046847217 +
                        bias * -121732677 + square * 1741225984
                val route = selector * -750812765 - 1471086592 + -750812765 * complement + 1493335646 * merged +
                        -1308296004 * blended + -1493335646 * masked + 742522880 * seed + -1928462336 * weight +
                        1629880320 * bias + 2096168960 * square + check * check * 838795264
                if (route != 1) {
                    if (route != 2) {
                        if (route != 3) {
                            val descriptor = args[0] as Descriptor
                            // Reads items directly with no parity check. next is counter + 21, and
                            // stateCursorNext becomes next + 57, so from 0 stateCursor becomes 21
                            // and stateCursorNext 78.
                            val counter = stateCursorNext
                            val shared = counter and 0x15
                            val combined = (counter xor 0x15) or shared
                            val next = (shared - (-(-combined)).inv() - 1) % 128
                            stateCursor = next
                            val ret = descriptor.items
                            val low = next and 0x39
                            stateCursorNext = (low + ((next xor 0x39) or low)) % 128
                            return ret
                        }
                        return readCount(args)
                    }
                    return readLabel(args)
                }
                return readEnabled(args)
            }

            // Samples free memory only once every 8824522 calls and returns the cached value otherwise.
            @JvmStatic
            fun probeMemory(): Int {
                val sample = probeCount
                // The first call sees probeCount 0 and samples, and the next 8824521 calls return
                // the cache. freeMemory returns a Long, and toInt keeps only its low 32 bits.
                val phase = sample % 8824522
                probeCount = sample + 1
                if (phase != 0) {
                    return cachedFreeMemory
                }
                cachedFreeMemory = Runtime.getRuntime().freeMemory().toInt()
                return cachedFreeMemory
            }
        }
    }

    /**
     * Reads its field directly rather than through dispatch, but still advances its own counter
     * pair.
     */
    class TextLiteral(private val text: String) : Operation {
        companion object {
            private var stateCursor: Int = 1
            private var stateCursorNext: Int = 0
        }

        fun getText(): String {
            val counter = stateCursorNext
            // sum is counter + 103 and after is next + 55. From stateCursorNext 0 they give 103,
            // which is odd and passes, and 158 % 128 = 30, which is even. The next call gives 133
            // % 128 = 5 and 60.
            val sum = (counter and 0x67) + (counter or 0x67)
            val next = sum % 128
            stateCursor = next
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
            val ret = text
            val shared = next and 0x37
            val after = ((next or 0x37) and shared.inv()) + (shared shl 1)
            stateCursorNext = after % 128
            if (after % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return ret
        }
    }

    class IntLiteral(private val number: Int) : Operation {
        companion object {
            private var stateCursor: Int = 1
            private var stateCursorNext: Int = 0
        }

        fun getNumber(): Int {
            val counter = stateCursorNext
            // next is counter + 81 and after is next + 61. From 0 this gives stateCursor 81 and
            // stateCursorNext 142 % 128 = 14, which is even, so the check passes.
            val next = ((counter xor 0x51) + ((counter and 0x51) shl 1)) % 128
            stateCursor = next
            val ret = number
            val after = next + 61
            stateCursorNext = after % 128
            if (after % 2 != 0) {
                throw NullPointerException()
            }
            return ret
        }
    }

    object NoOp : Operation {
        private var stateCursorNext: Int = 0
        private var stateCursor: Int = 1

        init {
            val counter = stateCursorNext
            // The expression reduces to counter + 123, so stateCursor becomes 123 once, when the
            // object is initialized.
            stateCursor = ((((counter xor 0x7b) or (counter and 0x7b)) shl 1) -
                    ((counter.inv() and 0x7b) or (counter and 0x7b.inv()))) % 128
        }
    }
}
