package com.jallelor.sdk.core.dispatch

import android.content.Context
import android.opengl.GLES20

/** Builds a shader program: compiles a vertex and a fragment source (raw resources) and links them. */
object ShaderDispatcher {
    // Runs the operation the opcode pair selects (their sum, 2: build); the seeds only obscure the call.
    @JvmStatic
    fun dispatch(opcode: Int, seedA: Int, args: Array<Any>, seedB: Int, offset: Int, seedC: Int, seedD: Int): Any? {
        require(opcode + offset == 2) { "no shader operation ${opcode + offset}" }
        val context = args[0] as Context
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, compile(context, args[1] as Int, GLES20.GL_VERTEX_SHADER))
        GLES20.glAttachShader(program, compile(context, args[2] as Int, GLES20.GL_FRAGMENT_SHADER))
        GLES20.glLinkProgram(program)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        check(status[0] != 0) { "link failed: " + GLES20.glGetProgramInfoLog(program) }
        return program
    }

    private fun compile(context: Context, source: Int, type: Int): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, context.resources.openRawResource(source).bufferedReader().use { it.readText() })
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        check(status[0] != 0) { context.resources.getResourceEntryName(source) + ": " + GLES20.glGetShaderInfoLog(shader) }
        return shader
    }
}
