/*
 * Packs a text range into one Long: the start goes in the high 32 bits and the end in the low 32
 * bits, which are masked off and read back as an Int.
 */
package com.fenlalin.online.nhsonline

@JvmInline
value class TextRange(val packedValue: Long) {

    override fun toString(): String {
        return ("TextRange(" + start + ", " + end + ")")
    }

    val start: Int
        get() {
            return (packedValue shr 32).toInt()
        }
    val end: Int
        get() {
            return (packedValue and 0xFFFFFFFFL).toInt()
        }
    /**
     * Works for reversed ranges: start 7 and end 3 give min 3, max 7 and length 4, and collapsed
     * is true only when start equals end.
     */
    val length: Int
        get() {
            return max - min
        }
    val max: Int
        get() {
            return maxOf(start, end)
        }
    val min: Int
        get() {
            return minOf(start, end)
        }
    val collapsed: Boolean
        get() {
            return start == end
        }

    companion object {
        val Zero: TextRange = TextRange(0)
    }
}
