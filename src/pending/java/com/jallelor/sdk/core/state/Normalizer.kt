/*
 * Computes, once during construction, three vectors and a magnitude from the given vector through
 * DoubleVector's keyed dispatcher, pairing it with the shared zero vector or a scale factor.
 */
package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.animation2.DoubleVector
import com.jallelor.sdk.core.common.DispatchKeys

// Vector operations are invoked through DoubleVector's keyed dispatcher.
class Normalizer(@JvmField var vector: DoubleVector) {

    val offset = run {
        val args = arrayOf<Any?>(vector, zero)
        val k0 = DispatchKeys.next()
        val k1 = DispatchKeys.next()
        val k2 = DispatchKeys.next()
        DoubleVector.dispatch(DispatchKeys.next(), k0, args, k1, -430386357, 430386364, k2) as DoubleVector
    }
    val scaled = run {
        val args = arrayOf<Any?>(vector, zero)
        val k0 = DispatchKeys.next()
        val k1 = DispatchKeys.next()
        val k2 = DispatchKeys.next()
        DoubleVector.dispatch(DispatchKeys.next(), k0, args, k1, -309031743, 309031751, k2) as DoubleVector
    }
    /**
     * Must stay above unit, which reads it; properties initialize in declaration order.
     */
    val magnitude = run {
        val args = arrayOf<Any?>(vector)
        val k0 = DispatchKeys.next()
        val k1 = DispatchKeys.next()
        val k2 = DispatchKeys.next()
        DoubleVector.dispatch(DispatchKeys.next(), k0, args, k1, 2053950266, -2053950266, k2) as Double
    }
    val unit = run {
        // A zero magnitude makes this factor infinite rather than throwing.
        val args = arrayOf<Any?>(vector, 1.0 / magnitude)
        val k0 = DispatchKeys.next()
        val k1 = DispatchKeys.next()
        val k2 = DispatchKeys.next()
        DoubleVector.dispatch(DispatchKeys.next(), k0, args, k1, 543587830, -543587821, k2) as DoubleVector
    }

    /**
     * Compares only vector, so the derived values, fixed at construction, take no part even if
     * vector is later reassigned.
     */
    override fun equals(other: Any?) = other is Normalizer && vector == other.vector

    override fun hashCode() = vector.hashCode()

	override fun toString() = super.toString()

    companion object {
        // Each new instance reads this in its initializers, so reassigning it affects only later
        // instances.
        @JvmField
        var zero = DoubleVector(0.0, 0.0, 0.0)
    }
}
