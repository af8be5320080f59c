package com.jallelor.sdk.core.animation2

import android.graphics.PointF
import kotlin.jvm.internal.Ref
import kotlin.math.sqrt

// Maps an offset along one axis to a point on a circle of the given radius
internal class PointAnimatorCallback(
    private val radius: Float,
    private val callback: (PointF) -> Unit,
    private val scale: Ref.FloatRef
) : (Float) -> Unit {

    override fun invoke(x: Float) {
        val radius = this.radius
        // With radius 6, x = 3.6 gives y = 4.8. The output swaps axes, so x becomes the point's y.
        val y = sqrt((radius * radius - x * x).toDouble()).toFloat()
        callback(PointF(y * scale.element, x))
    }
}
