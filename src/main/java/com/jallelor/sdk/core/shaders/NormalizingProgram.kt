/*
 * Builds a shader program from the default vertex shader and the normalizing fragment shader;
 * initialise runs no set-up or update, only a parity check on the shared counters.
 */
package com.jallelor.sdk.core.shaders

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.core.dispatch.ShaderDispatcher
import com.jallelor.sdk.core.render.PreviewRenderer
import com.jallelor.sdk.core.sensor.Entropy

/**
 * Normalize image.
 */
class NormalizingProgram(context: Context, renderer: PreviewRenderer) :
    ShaderProgram(renderer) {

    init {
        val args = arrayOf<Any>(context, R.raw.vertex_default, R.raw.fragment_normalizing)
        val firstNoise = Entropy.next()
        val secondNoise = Entropy.next()
        programHandle = ShaderDispatcher.dispatch(
            -1474010840, Entropy.next(), args, Entropy.next(), 1474010842, firstNoise, secondNoise
        ) as Int
    }

    override fun initialise() {
        val start = stateSlot
        val common = start and 0x17
        val merged = -(-((start xor 0x17) or common))
        // Since 2 * (a or b) - (a xor b) is a + b, exit is stateSlot + 23; stateSlot is never
        // reassigned, so this is always 1 + 23 = 24, which is even, and the throw is not reached.
        val exit = ((common or merged) shl 1) - (merged xor common)
        pendingState = exit % 128

        if (exit % 2 != 0) {
            throw NullPointerException()
        }
    }

    companion object {
        // Opaque counters that only feed the control-flow checks.
        private var pendingState = 0
        private var stateSlot = 1
    }
}
