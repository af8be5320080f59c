package com.jallelor.sdk.core.marker

/**
 * The checkpoints the camera passes (opened, frame read, frame handed on). Camera1Controller
 * reaches [do] through MethodCache; the checkpoint passed last is kept in [passed].
 */
enum class Checkpoint {
    AND2,
    AND3,
    AND14;

    companion object {
        @JvmStatic
        @Volatile
        var passed: Checkpoint? = null

        @JvmStatic
        fun `do`(checkpoint: Checkpoint) {
            passed = checkpoint
        }
    }
}
