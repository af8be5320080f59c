/*
 * Builds a shader program from the default vertex shader and the round-corners-mask fragment
 * shader. initialise sets up default attributes once per instance, then applies the mask update on
 * every call. Counters shared by all instances feed the parity check at the end.
 */
package com.jallelor.sdk.core.shaders

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.core.dispatch.ShaderDispatcher
import com.jallelor.sdk.core.render.PreviewRenderer
import com.jallelor.sdk.core.sensor.Entropy

class RoundCornersMaskProgram(context: Context, renderer: PreviewRenderer) :
    ShaderProgram(renderer) {

    init {
        val args = arrayOf<Any>(context, R.raw.vertex_default, R.raw.fragment_round_corners_mask)
        val firstNoise = Entropy.next()
        val secondNoise = Entropy.next()
        programHandle = ShaderDispatcher.dispatch(
            -1474010840, Entropy.next(), args, Entropy.next(), 1474010842, firstNoise, secondNoise
        ) as Int
    }

    override fun initialise() {
        val start = stateSlot
        val merged = start or 0x1d
        val doubled = merged shl 1
        val negated = -((start and 0x1d).inv() and merged)
        // doubled plus negated equals stateSlot + 29, taken mod 128, e.g. 1 gives 30; an odd
        // stateSlot makes entry even.
        val entry = ((doubled xor negated) + ((negated and doubled) shl 1)) % 128
        pendingState = entry

        if (!initialised) {
            // Equals entry + 59 mod 128; this value and the next stateSlot value are both
            // overwritten after updateMask.
            stateSlot = (-2 - (((entry or 0x3c) shl 1) - (entry xor 0x3c)).inv()) % 128
            setUpDefaultAttributes()
            initialised = true
            val current = pendingState
            val common = current and 0x35
            val rest = (current or 0x35) and common.inv()
            val carry = common shl 1
            stateSlot = ((rest xor carry) + ((rest and carry) shl 1)) % 128
        }

        updateMask()
        // For example, 30 + 59 = 89; even plus 59 is odd, so the throw on even is not reached and
        // stateSlot stays odd for the next call.
        val exit = pendingState + 59
        stateSlot = exit % 128
        if (exit % 2 == 0) {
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
