/*
 * Converts CIE L*a*b* values to and from XYZ, relative to the D50 white point. L is clamped to
 * 0..100 and a and b to -128..128 on both input and output. toXyz returns X and Y packed into one
 * Long, toXyzZ returns Z alone, and fromXyz converts back and packs the result through
 * ColorValues.pack.
 */
package com.fenlalin.online.nhsonline

class CieLabColorSpace(name: String, id: Int) : ColorSpace(name, Model.Lab, id) {
    override fun getMinValue(component: Int): Float {
        return if (component == 0) 0.0f else -128.0f
    }

    override fun getMaxValue(component: Int): Float {
        return if (component == 0) 100.0f else 128.0f
    }

    /**
     * v2 (b) is not used here because Z comes from toXyzZ. Example: L=50, a=0 gives fy = fx =
     * 66/116 ≈ 0.569. That is above the threshold, so xr = yr ≈ 0.569³ ≈ 0.184, scaled by the
     * white point.
     */
    override fun toXyz(v0: Float, v1: Float, v2: Float): Long {
        val l = if (v0 < 0.0f) 0.0f else if (v0 > 100.0f) 100.0f else v0
        val a = if (v1 < -128.0f) -128.0f else if (v1 > 128.0f) 128.0f else v1

        val fy = (l + 16.0f) / 116.0f
        val fx = fy + a * 0.002f

        // Below the threshold, a linear segment replaces the cube.
        val xr = if (fx > 0.20689656f) fx * fx * fx else (fx - 0.13793103f) * 0.12841855f
        val yr = if (fy > 0.20689656f) fy * fy * fy else (fy - 0.13793103f) * 0.12841855f

        val white = Illuminant.d50WhitePoint
        val x = xr * white[0]
        val y = yr * white[1]

        // x in the high 32 bits, y in the low 32 bits
        return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
    }

    /**
     * Uses the same clamping and piecewise curve as toXyz, with b subtracted to give fz.
     */
    override fun toXyzZ(v0: Float, v1: Float, v2: Float): Float {
        val l = if (v0 < 0.0f) 0.0f else if (v0 > 100.0f) 100.0f else v0
        val b = if (v2 < -128.0f) -128.0f else if (v2 > 128.0f) 128.0f else v2

        val fz = (l + 16.0f) / 116.0f - b * 0.005f
        val zr = if (fz > 0.20689656f) fz * fz * fz else (fz - 0.13793103f) * 0.12841855f

        val white = Illuminant.d50WhitePoint
        val z = zr * white[2]

        return z
    }

    /**
     * v3 is passed unchanged to ColorValues.pack together with the destination space.
     */
    override fun fromXyz(
        v0: Float,
        v1: Float,
        v2: Float,
        v3: Float,
        destination: ColorSpace
    ): Long {
        val white = Illuminant.d50WhitePoint
        val xr = v0 / white[0]
        val yr = v1 / white[1]
        val zr = v2 / white[2]

        // Small ratios use a linear segment instead of the cube root, which has an infinite slope
        // at zero.
        val fx = if (xr > 0.008856452f) Math.cbrt(xr.toDouble())
            .toFloat() else xr * 7.787037f + 0.13793103f
        val fy = if (yr > 0.008856452f) Math.cbrt(yr.toDouble())
            .toFloat() else yr * 7.787037f + 0.13793103f
        val fz = if (zr > 0.008856452f) Math.cbrt(zr.toDouble())
            .toFloat() else zr * 7.787037f + 0.13793103f

        var l = 116.0f * fy - 16.0f
        var a = 500.0f * (fx - fy)
        var b = 200.0f * (fy - fz)

        l = if (l < 0.0f) 0.0f else if (l > 100.0f) 100.0f else l
        a = if (a < -128.0f) -128.0f else if (a > 128.0f) 128.0f else a
        b = if (b < -128.0f) -128.0f else if (b > 128.0f) 128.0f else b

        return ColorValues.pack(l, a, b, v3, destination)
    }
}
