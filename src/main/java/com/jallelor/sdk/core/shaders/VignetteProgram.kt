/*
 * Builds a shader program from the default vertex shader and the vignette fragment shader.
 * initialise runs the attribute and vignette set-up once per instance and has no per-call update.
 * Counters shared by all instances feed the parity check.
 */
package com.jallelor.sdk.core.shaders

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.core.dispatch.ShaderDispatcher
import com.jallelor.sdk.core.render.PreviewRenderer
import com.jallelor.sdk.core.sensor.Entropy

/**
 * Apply vignette effect. Only vignette effect.
 */
class VignetteProgram(context: Context, renderer: PreviewRenderer) : ShaderProgram(renderer) {

    init {
        val args = arrayOf<Any>(context, R.raw.vertex_default, R.raw.fragment_vignette)
        val firstNoise = Entropy.next()
        val secondNoise = Entropy.next()
        programHandle = ShaderDispatcher.dispatch(
            -1474010840, Entropy.next(), args, Entropy.next(), 1474010842, firstNoise, secondNoise
        ) as Int
    }

    private var initialised = false

    override fun initialise() {
        val sum = pendingState + 84
        // sum.inv() + (sum shl 1) is sum - 1, so entry is pendingState + 83 mod 128, e.g. 0 gives
        // 83.
        val entry = (sum.inv() + (sum shl 1)) % 128
        stateSlot = entry
        if (!initialised) {
            val mixed = (entry and 0x27.inv()) or (entry.inv() and 0x27)
            val carry = -(-((entry and 0x27) shl 1))
            // mixed plus carry is entry + 39, e.g. 83 gives 122; stateSlot then becomes
            // pendingState + 9 mod 128, i.e. 3.
            pendingState = ((mixed and carry) + (mixed or carry)) % 128
            setUpDefaultAttributes()
            setUpVignette()
            initialised = true
            val current = pendingState
            val common = current and 9
            val merged = -(-((current xor 9) or common))
            stateSlot = ((common xor merged) + ((merged and common) shl 1)) % 128
        }
        val last = stateSlot
        val doubled = (last or 0x5f) shl 1
        val negated = -(last xor 0x5f)
        // doubled plus negated is last + 95, e.g. 3 gives 98 on the first call; stateSlot is odd
        // on both paths, so exit is even, the throw is not reached and pendingState stays even.
        val exit = (doubled and negated) + (negated or doubled)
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
