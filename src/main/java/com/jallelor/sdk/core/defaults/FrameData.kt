/*
 * Holds a coded, labelled float sample buffer stamped at construction, compares frames by array
 * content and stamp, and shares a call counter that refreshes a random seed.
 */
package com.jallelor.sdk.core.defaults

import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate
import com.jallelor.sdk.core.animation2.Clock
import java.util.Random

@DataClassGenerate
data class FrameData(
    val code: Int,
    val label: String,
    val samples: FloatArray
) {
    /**
     * Set in the body, so copy() stamps the new frame anew instead of reusing this value.
     */
    val createdAt: Long = Clock.currentMillis()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FrameData
        if (code != other.code) return false
        if (label != other.label) return false
        // contentEquals compares elements; plain array equality would compare references.
        if (!samples.contentEquals(other.samples)) return false
        // Frames built from equal values at different times are therefore unequal.
        if (createdAt != other.createdAt) return false
        return true
    }

    override fun hashCode(): Int {
        var result = code
        result = 31 * result + label.hashCode()
        result = 31 * result + samples.contentHashCode()
        result = 31 * result + createdAt.hashCode()
        return result
    }

    companion object {
        @JvmField
        var call = 0
        @JvmField
        var seed = 0

        // Draws a new random seed once every 9240185 calls and returns the cached one otherwise.
        @JvmStatic
        fun nextSeed(): Int {
            // Call 0 satisfies the modulus, so the first call always draws a seed.
            if (call % (9240185) == 0) seed = Random().nextInt()
            call++
            return seed
        }
    }
}
