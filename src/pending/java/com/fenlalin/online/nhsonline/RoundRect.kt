/*
 * Holds a rectangle by its four edges plus one corner radius per corner, and computes width and
 * height from the edges on every read. Each getter is given a fixed JVM name. toString prints the
 * edges and then shortens the radii: a single value when all corners match and are circular, an x
 * and y pair when they match but are elliptical, and every corner separately otherwise.
 */
package com.fenlalin.online.nhsonline

/**
 * No edge order is enforced, so left 10 with right 4 gives a width of -6.
 */
internal data class RoundRect(
    @get:JvmName("getLeft") val left: Float,
    @get:JvmName("getTop") val top: Float,
    @get:JvmName("getRight") val right: Float,
    @get:JvmName("getBottom") val bottom: Float,
    @get:JvmName("getTopLeftRadius")
    val topLeftRadius: CornerRadius,
    @get:JvmName("getTopRightRadius")
    val topRightRadius: CornerRadius,
    @get:JvmName("getBottomRightRadius") val bottomRightRadius: CornerRadius,
    @get:JvmName("getBottomLeftRadius") val bottomLeftRadius: CornerRadius,
) {
    companion object {
        /** A rounded rectangle with all properties set to zero */
        val Zero: RoundRect = RoundRect(0f, 0f, 0f, 0f, CornerRadius.Zero)
    }

    /** The width of the rectangle. */
    val width: Float
        get() = right - left

    /** The height of the rectangle. */
    val height: Float
        get() = bottom - top

    override fun toString(): String {
        val tlRadius = topLeftRadius
        val trRadius = topRightRadius
        val brRadius = bottomRightRadius
        val blRadius = bottomLeftRadius
        val rect = left.toStringAsFixed(1) + ", " + top.toStringAsFixed(1) + ", " +
            right.toStringAsFixed(1) + ", " + bottom.toStringAsFixed(1)
        if (tlRadius == trRadius && trRadius == brRadius && brRadius == blRadius) {
            // All corners share one radius: print it compactly.
            if (tlRadius.x == tlRadius.y) {
                return "RoundRect(rect=" + rect + ", radius=" + tlRadius.x.toStringAsFixed(1) + ")"
            }
            return "RoundRect(rect=" + rect + ", x=" + tlRadius.x.toStringAsFixed(1) + ", y=" +
                tlRadius.y.toStringAsFixed(1) + ")"
        }
        return "RoundRect(rect=" + rect + ", topLeft=" + tlRadius + ", topRight=" + trRadius +
            ", bottomRight=" + brRadius + ", bottomLeft=" + blRadius + ")"
    }
}
