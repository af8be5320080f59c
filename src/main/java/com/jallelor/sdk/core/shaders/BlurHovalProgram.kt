/*
 * Builds a shader program from the default vertex shader and the blur-with-oval fragment shader,
 * then applies blur, oval and mask updates on each initialise call. The first call on each
 * instance also runs a native-buffer dispatch and the three set-up steps. The per-instance
 * initialised flag picks the path, while the companion counters are shared by every instance and
 * only feed the parity checks.
 */
package com.jallelor.sdk.core.shaders

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.core.dispatch.ShaderDispatcher
import com.jallelor.sdk.core.render.NativeBuffer
import com.jallelor.sdk.core.render.PreviewRenderer
import com.jallelor.sdk.core.sensor.Entropy
import com.jallelor.sdk.core.state.ResultState

class BlurHovalProgram(context: Context, renderer: PreviewRenderer) :
    ShaderProgram(renderer) {

    /**
     * Created in init and passed with programHandle to NativeBuffer.dispatch on the first
     * initialise call.
     */
    private val nativeHandle: NativeBuffer
    private var initialised = false

    init {
        nativeHandle = NativeBuffer()
        // The context and the two raw shader resource ids go to ShaderDispatcher.dispatch, whose
        // result must be an Int or the cast throws ClassCastException.
        val args = arrayOf<Any>(context, R.raw.vertex_default, R.raw.fragment_blur_with_hoval)
        val firstNoise = Entropy.next()
        val secondNoise = Entropy.next()
        programHandle = ShaderDispatcher.dispatch(
            -1474010840, Entropy.next(), args, Entropy.next(), 1474010842, firstNoise, secondNoise
        ) as Int
    }

    override fun initialise() {
        // stateSlot starts at 1 and is only ever set to an even pendingState plus 67, so it stays
        // odd and entry stays even; the throw is not reached, e.g. 1 + 43 = 44.
        val entry = stateSlot + 43
        pendingState = entry % 128
        if (entry % 2 != 0) {
            throw NullPointerException()
        }
        if (!initialised) {
            val args = arrayOf<Any>(nativeHandle, programHandle)
            val firstNoise = ResultState.Failure.nextPid()
            val secondNoise = ResultState.Failure.nextPid()
            val thirdNoise = ResultState.Failure.nextPid()
            NativeBuffer.dispatch(
                1812721265, firstNoise, ResultState.Failure.nextPid(), -1812721265, thirdNoise, args, secondNoise
            )
            setUpDefaultAttributes()
            setUpBlur()
            setUpOval()
            initialised = true
            updateBlur()
            updateOval()
            updateMask()
            // The first call sets up and applies the blur, oval and mask updates, then returns.
            stateSlot = (pendingState + 67) % 128
            return
        }
        updateBlur()
        updateOval()
        updateMask()
        val last = stateSlot
        // This reduces to stateSlot + 31, e.g. 111 + 31 = 142, so pendingState becomes 14 and the
        // even result passes the check.
        val exit = (last and 0x1f) - (-(-(last or 0x1f))).inv() - 1
        pendingState = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
    }

    companion object {
        // Opaque counters that only feed the control-flow checks.
        private var stateSlot = 1
        private var counter = 1
        private var pendingState = 0
        private var guard = 0

        init {
            val seed = counter
            // With counter 1 this is 63 + 0 - 1 = 62, so guard becomes 62 and the class
            // initialiser does not throw.
            val sum = (seed xor 0x3e) + ((seed and 0x3e) shl 1) - 1
            guard = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }
}
