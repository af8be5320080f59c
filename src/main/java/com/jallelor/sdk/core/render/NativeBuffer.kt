package com.jallelor.sdk.core.render

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/** The quad that covers the view, in native memory: its corners and their texture coordinates. */
class NativeBuffer {
    private val positions = direct(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)
    private val texCoords = direct(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)

    /** Points the program's attributes aPosition and aTexCoord at the quad. */
    fun bind(program: Int) {
        for ((name, buffer) in listOf("aPosition" to positions, "aTexCoord" to texCoords)) {
            val location = GLES20.glGetAttribLocation(program, name)
            GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, buffer)
            GLES20.glEnableVertexAttribArray(location)
        }
    }

    companion object {
        // Runs the operation the opcode pair selects (their sum, 0: bind); the seeds only obscure the call.
        @JvmStatic
        fun dispatch(opcode: Int, seedA: Int, seedB: Int, offset: Int, seedC: Int, args: Array<Any>, seedD: Int): Any? {
            require(opcode + offset == 0) { "no buffer operation ${opcode + offset}" }
            (args[0] as NativeBuffer).bind(args[1] as Int)
            return null
        }

        private fun direct(vararg values: Float): FloatBuffer =
            ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(values).apply { position(0) }
    }
}
