/*
 * Stores a 2D float offset in one Long inside an inline value class. Accessors unpack the bits,
 * and each arithmetic method unpacks both axes, computes per axis and repacks. Zero, Infinite and
 * Unspecified are preset packings, and toString reports Unspecified by name.
 */
package com.fenlalin.online.nhsonline

import kotlin.math.sqrt

// x is kept in the high 32 bits and y in the low 32 bits, both as raw float bits
@JvmInline
value class Offset(
 val packedValue: Long
) {
    companion object {
        val Zero = Offset(0L)

        val Infinite = Offset(9187343241974906880L)

        val Unspecified = Offset(9205357640488583168L)
    }

    /**
     * shr 32 moves the high word down, and toInt keeps those 32 bits.
     */
    inline fun getX() =
        Float.fromBits((packedValue shr 32).toInt())

    /**
     * toInt keeps only the low 32 bits, which hold y.
     */
    inline fun getY() =
        Float.fromBits(packedValue.toInt())

    /**
     * Skips the square root, which is enough when only comparing lengths.
     */
    inline fun getDistanceSquared(): Float {
        val x = getX()
        val y = getY()
        return x * x + y * y
    }

    inline fun getDistance(): Float {
        val x = getX()
        val y = getY()
        return sqrt(x * x + y * y)
    }

    fun copy(x: Float = getX(), y: Float = getY()) =
        Offset((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 4294967295L))

    fun plus(other: Offset) =
        Offset(
            ((getX() + other.getX()).toRawBits()
                .toLong() shl 32) or ((getY() + other.getY()).toRawBits()
                .toLong() and 4294967295L)
        )

    fun minus(other: Offset) =
        Offset(
            ((getX() - other.getX()).toRawBits()
                .toLong() shl 32) or ((getY() - other.getY()).toRawBits()
                .toLong() and 4294967295L)
        )

    inline operator fun times(operand: Float) =
        Offset(
            ((getX() * operand).toRawBits()
                .toLong() shl 32) or ((getY() * operand).toRawBits()
                .toLong() and 4294967295L)
        )

    /**
     * Dividing by zero follows float rules, giving infinities or NaN per axis rather than
     * throwing.
     */
    fun divide(operand: Float) =
        Offset(
            (((getX() / operand).toRawBits()
                .toLong() shl 32) or ((getY() / operand).toRawBits()
                .toLong() and 4294967295L))
        )

    // sign bits are masked out so any NaN pair counts as unspecified
    override fun toString(): String = if ((9223372034707292159L and packedValue) == 9205357640488583168L)
        "Offset.Unspecified"
    else
        "Offset(${getX().toStringAsFixed(1)}, ${getY().toStringAsFixed(1)})"
}
