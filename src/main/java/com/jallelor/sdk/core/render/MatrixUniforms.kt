package com.jallelor.sdk.core.render

import android.graphics.Rect
import android.util.Size

/**
 * The vertical range of the surface the preview shows (fractions, bottom to top): the scaled
 * image's height at first, then the viewport region the screen gives.
 */
class MatrixUniforms : GlUniforms() {
    private var rangeStart = 0f
    private var rangeEnd = 1f

    companion object {
        // Runs the operation the opcode pair selects (their sum); the seeds only obscure the call.
        @JvmStatic
        fun dispatch(seed: Int, args: Array<Any?>, seedB: Int, seedA: Int, seedC: Int, opcode: Int, offset: Int): Any? {
            val matrix = args[0] as MatrixUniforms
            when (opcode + offset) {
                1 -> return matrix.rangeEnd
                4 -> return matrix.rangeStart
                // [program]: the range as the uniform viewRange.
                2 -> setUniform2fv(getUniformLocation((args[1] as Number).toInt(), "viewRange"), matrix.rangeStart, matrix.rangeEnd)
                // [surface height, scaled height]: the scaled image's height, centred.
                3 -> {
                    val half = (args[2] as Number).toFloat() / (args[1] as Number).toFloat() / 2f
                    matrix.rangeStart = 0.5f - half
                    matrix.rangeEnd = 0.5f + half
                }
                // [region, screen]: the region's bottom and top, measured up from the screen's bottom.
                else -> {
                    val region = args[1] as Rect
                    val height = (args[2] as Size).height.toFloat()
                    matrix.rangeStart = 1f - region.bottom / height
                    matrix.rangeEnd = 1f - region.top / height
                }
            }
            return null
        }
    }
}
