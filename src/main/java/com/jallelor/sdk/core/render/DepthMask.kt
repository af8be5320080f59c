package com.jallelor.sdk.core.render

/** The size of the surface the mask covers, given to a program as the uniform maskSize. */
class DepthMask : GlUniforms() {
    private var width = 0f
    private var height = 0f

    companion object {
        // Runs the operation the opcode pair selects (their sum); the seeds only obscure the call.
        @JvmStatic
        fun dispatch(seed: Int, opcode: Int, offset: Int, seedC: Int, seedA: Int, args: Array<Any?>, seedB: Int): Any? {
            val mask = args[0] as DepthMask
            if (opcode + offset == 1) {
                mask.width = (args[1] as Number).toFloat()
                mask.height = (args[2] as Number).toFloat()
            } else {
                setUniform2fv(getUniformLocation((args[1] as Number).toInt(), "maskSize"), mask.width, mask.height)
            }
            return null
        }
    }
}
