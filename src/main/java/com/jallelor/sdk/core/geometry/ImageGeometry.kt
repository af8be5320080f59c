package com.jallelor.sdk.core.geometry

import android.util.Size

/**
 * Where the scaled camera image lies on the surface, as fractions of the surface (0 to 1, up and
 * left being 1: the preview is mirrored), and a fraction seen within a range.
 */
object ImageGeometry {
    // Runs the operation the opcode pair selects (their sum); the seeds only obscure the call.
    @JvmStatic
    fun dispatch(seedA: Int, opcode: Int, seedB: Int, args: Array<Any?>, offset: Int, seedC: Int, seedD: Int): Any? =
        when (opcode + offset) {
            // [value, start, end]: the value as a fraction of the range start..end.
            0 -> {
                val start = (args[1] as Number).toFloat()
                ((args[0] as Number).toFloat() - start) / ((args[2] as Number).toFloat() - start)
            }
            // [surface, scaled]: the image's top and bottom, centred on the surface.
            2 -> centred((args[1] as Size).height.toFloat() / (args[0] as Size).height)
            // [surface, scaled]: the image's left and right.
            else -> centred((args[1] as Size).width.toFloat() / (args[0] as Size).width)
        }

    private fun centred(extent: Float) = floatArrayOf(0.5f + extent / 2f, 0.5f - extent / 2f)
}
