/*
 * Equal when both are null, or both are set and within 1e-7.
 */
@file:JvmName("DoubleComparer")

package com.jallelor.sdk.core.animation2

fun approxEqual(first: Double?, second: Double?) =
    (first == null && second == null) || (first != null && second != null && Math.abs(first - second) <= 1e-7)
