/*
 * Builds a shader program from the default vertex shader and the sobel-lite fragment shader.
 * initialise calls setUpSobel once per instance and makes no per-call update, then runs a parity
 * check on counters shared by all instances.
 */
package com.jallelor.sdk.core.shaders

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.core.dispatch.ShaderDispatcher
import com.jallelor.sdk.core.render.PreviewRenderer
import com.jallelor.sdk.core.sensor.Entropy

class SobelLiteProgram(context: Context, renderer: PreviewRenderer) :
    ShaderProgram(renderer) {

    init {
        val args = arrayOf<Any>(context, R.raw.vertex_default, R.raw.fragment_sobel_lite)
        val firstNoise = Entropy.next()
        val secondNoise = Entropy.next()
        programHandle = ShaderDispatcher.dispatch(
            -1474010840, Entropy.next(), args, Entropy.next(), 1474010842, firstNoise, secondNoise
        ) as Int
    }

    private var initialised = false

    override fun initialise() {
        val start = stateSlot
        // This is stateSlot + 19 mod 128, e.g. 1 gives 20, and it is even while stateSlot is odd.
        val entry = ((start xor 0x13) + ((start and 0x13) shl 1)) % 128
        pendingState = entry
        if (!initialised) {
            val doubled = (entry or 0x1f) shl 1
            val negated = -((entry.inv() and 0x1f) or (entry and 0x1f.inv()))
            // doubled plus negated is entry + 31, e.g. 20 gives 51, so stateSlot stays odd.
            stateSlot = ((doubled xor negated) + ((doubled and negated) shl 1)) % 128
            setUpSobel()
            initialised = true
            val current = stateSlot
            pendingState = ((current xor 0x10) + ((current and 0x10) shl 1) - 1) % 128
        }
        // Because stateSlot is odd, exit is even, e.g. 51 + 103 = 154 gives pendingState 26, and
        // the throw is not reached.
        val exit = stateSlot + 103
        pendingState = exit % 128
        if (exit % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    companion object {
        // Opaque counters that only feed the control-flow checks.
        private var pendingState = 0
        private var stateSlot = 1
    }
}
