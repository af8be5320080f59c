package com.jallelor.sdk.core.camera

import android.util.Size
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The [SizeChooser] the session's camera (Camera1Controller) is created with: of the sizes whose
 * shorter over longer side is at least [aspectRatio], the one whose area is nearest to
 * [width] x [height]; null when none is that wide.
 */
internal class PreviewSizeChooser : SizeChooser {
    override fun choose(aspectRatio: Float, width: Int, height: Int, sizes: List<Size>): Size? =
        sizes.filter { min(it.width, it.height).toFloat() / max(it.width, it.height) >= aspectRatio }
            .minByOrNull { abs(it.width.toLong() * it.height - width.toLong() * height) }
}
