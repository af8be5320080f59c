/*
 * Builds a shader program from the default vertex shader and the flashing-lite fragment shader.
 * initialise runs the flashing set-up once per instance, then applies the flashing and colour
 * updates on every call. The companion counters are shared across instances and only feed the
 * parity check at the end.
 */
package com.jallelor.sdk.core.shaders

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.core.dispatch.ShaderDispatcher
import com.jallelor.sdk.core.render.PreviewRenderer
import com.jallelor.sdk.core.sensor.Entropy

class FlashingLiteProgram(context: Context, renderer: PreviewRenderer) :
    ShaderProgram(renderer) {

    init {
        val args = arrayOf<Any>(context, R.raw.vertex_default, R.raw.fragment_flashing_lite)
        val firstNoise = Entropy.next()
        val secondNoise = Entropy.next()
        programHandle = ShaderDispatcher.dispatch(
            -1474010840, Entropy.next(), args, Entropy.next(), 1474010842, firstNoise, secondNoise
        ) as Int
    }

    override fun initialise() {
        val start = pendingState
        val common = start and 0x19
        val rest = (start or 0x19) and common.inv()
        val carry = -(-(common shl 1))
        // rest plus carry is pendingState + 25, taken mod 128; pendingState stays even, so entry
        // is odd, e.g. 0 gives 25.
        val entry = ((rest xor carry) + ((rest and carry) shl 1)) % 128
        stateSlot = entry
        if (!initialised) {
            val masked = entry and 0x2d
            val merged = -(-((entry xor 0x2d) or masked))
            pendingState = ((masked and merged) + (masked or merged)) % 128

            setUpFlashing()
            initialised = true
            val current = stateSlot
            val overlap = current and 0x5f
            pendingState = (((current or 0x5f) and overlap.inv()) + (overlap shl 1)) % 128
        }

        updateFlashing()
        updateColour()

        val last = stateSlot
        // This reduces to stateSlot + 25, e.g. 25 gives 50; odd plus 25 is even, so the
        // ArithmeticException is not reached and pendingState stays even for the next call.
        val exit = ((last or 0x1a) shl 1) - (last xor 0x1a) - 1
        pendingState = exit % 128

        if (exit % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    private var initialised = false

    companion object {
        // Opaque counters that only feed the control-flow checks.
        private var pendingState = 0
        private var stateSlot = 1
    }
}
