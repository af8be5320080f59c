/*
 * Defines the sealed set of values an Instruction operand can hold: boolean, double, string and
 * JSON wrappers plus a null singleton. Only JsonValue exposes its content, through getJson.
 */
package com.jallelor.sdk.core.protection

import org.json.JSONObject

sealed interface Value3 {

    class BooleanValue(private val b: Boolean) : Value3

    class JsonValue(private val json: JSONObject) : Value3 {
        companion object {
            private var stateCursor: Int = 1
            private var stateCursorNext: Int = 0
        }

        fun getJson(): JSONObject {
            val counter = stateCursor
            // next is counter + 45, and the new stateCursor is next + 109. From 1 the pair becomes
            // 46 and 27, and this reader has no throw.
            val next = (((counter and 0x2d.inv()) or (counter.inv() and 0x2d)) + ((counter and 0x2d) shl 1)) % 128
            stateCursorNext = next
            val ret = json
            val shared = next and 0x6d
            val doubled = ((next xor 0x6d) or shared) shl 1
            val negated = -((next or 0x6d) and shared.inv())
            stateCursor = ((doubled and negated) + (negated or doubled)) % 128
            return ret
        }
    }

    class DoubleValue(private val d: Double) : Value3

    class StringValue(private val s: String) : Value3

    object NullValue2 : Value3 {
        private var stateCursorNext: Int = 0
        private var stateCursor: Int = 1

        init {
            val base = stateCursorNext + 102
            // base is 102, and 102.inv() + 204 is 101, so stateCursor becomes 101.
            stateCursor = (base.inv() + (base shl 1)) % 128
        }
    }
}
