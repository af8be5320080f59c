/*
 * Builds a shader program from the crop vertex and fragment shaders. Each initialise call applies
 * the crop update between two steps on counters shared by all instances, and throws if the exit
 * value is even.
 */
package com.jallelor.sdk.core.shaders

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.core.dispatch.ShaderDispatcher
import com.jallelor.sdk.core.render.PreviewRenderer
import com.jallelor.sdk.core.sensor.Entropy

class CropProgram(context: Context, renderer: PreviewRenderer) :
    ShaderProgram(renderer) {

    init {
        val args = arrayOf<Any>(context, R.raw.vertex_crop, R.raw.fragment_crop)
        val firstNoise = Entropy.next()
        val secondNoise = Entropy.next()
        programHandle = ShaderDispatcher.dispatch(
            -1474010840, Entropy.next(), args, Entropy.next(), 1474010842, firstNoise, secondNoise
        ) as Int
    }

    override fun initialise() {
        val start = stateSlot
        val common = start and 0x13
        val doubled = ((start xor 0x13) or common) shl 1
        val negated = -((start or 0x13) and common.inv())
        // This is stateSlot + 19 mod 128, e.g. 1 gives 20; while stateSlot is odd, the result is
        // even.
        pendingState = ((doubled and negated) + (negated or doubled)) % 128

        updateCrop()

        val sum = pendingState + 98
        // sum.inv() + (sum shl 1) is sum - 1, so exit is pendingState + 97, e.g. 20 gives 117;
        // even plus 97 is odd, so the throw is not reached and stateSlot stays odd.
        val exit = sum.inv() + (sum shl 1)
        stateSlot = exit % 128

        if (exit % 2 == 0) {
            throw NullPointerException()
        }
    }

    companion object {
        // Opaque counters that only feed the control-flow checks.
        private var pendingState = 0
        private var stateSlot = 1
    }
}
