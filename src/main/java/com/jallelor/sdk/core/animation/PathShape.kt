package com.jallelor.sdk.core.animation

import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF

class PathShape {

    private var scale = 1f
    private val point = PointF(0f, 0f)

    /**
     * Every read builds a new Path from the current scale and position.
     */
    val path: Path
        get() = createPath(scale, point.x, point.y)

    /**
     * Given a percentage (0-1) of the path's length returns
     * the partial path up to that position.
     */
    fun partialPath(percentage: Float): Path {
        val path = Path()
        // Starts at the top centre. For example, 0.5 ends halfway along the outline.
        measure.getSegment(0f, percentage * measure.length, path, true)
        return path
    }

    /**
     * Built once, on first use, from the path at the scale and position current then. Later
     * setScale or setPosition calls never change what partialPath measures.
     */
    private val measure: PathMeasure by lazy {
        PathMeasure(path, true)
    }

    fun setPosition(x: Float, y: Float) {
        point.x = x
        point.y = y
    }

    fun setScale(scale: Float) {
        this.scale = scale
    }

    /**
     * True only when the position is (0, 0).
     */
    val isZeroLength: Boolean
        get() = point.length() == 0f

    // Closed outline 300 units wide and 400 units tall, made of four cubic curves,
    // scaled by s and offset by (x1, y1).
    private fun createPath(s: Float, x1: Float, y1: Float) =
        Path().apply {
            moveTo(150f * s + x1, 0f * s + y1)
            cubicTo(
                273.57f * s + x1, 0f * s + y1,
                300f * s + x1, 83.12f * s + y1,
                300f * s + x1, 190.4f * s + y1
            )

            cubicTo(
                300f * s + x1, 295.52f * s + y1,
                245.49f * s + x1, 400f * s + y1,
                150f * s + x1, 400f * s + y1
            )

            cubicTo(
                54.51f * s + x1, 400f * s + y1,
                0f * s + x1, 297.68f * s + y1,
                0f * s + x1, 190.4f * s + y1
            )

            cubicTo(
                0f * s + x1, 83.12f * s + y1,
                26.43f * s + x1, 0f * s + y1,
                150f * s + x1, 0f * s + y1
            )
        }
}
