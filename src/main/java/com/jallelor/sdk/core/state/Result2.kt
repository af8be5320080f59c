package com.jallelor.sdk.core.state

import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate
import com.jallelor.sdk.core.check.ViewportRect

/**
 * Sealed, so a when over Result2 must cover Idle, Loading, Status, Value2 and Failure, or add an
 * else branch.
 */
sealed class Result2 {
    object Idle : Result2()
    object Loading : Result2()

    @DataClassGenerate
    data class Status(val enabled: Boolean) : Result2() {
        // Keeps Any's string form instead of the generated data class one
        override fun toString(): String = super.toString()
    }

    @DataClassGenerate
    data class Value2(val payload: ViewportRect) : Result2() {
        // Keeps Any's string form instead of the generated data class one
        override fun toString(): String = super.toString()

        companion object {
            // Companion state, so one counter and cache are shared by every Value2.
            @JvmField
            var callCount = 0
            @JvmField
            var cachedMemory = 0

            // Refreshes the cached total heap size only once every 8213844 calls
            @JvmStatic
            fun sampleMemory(): Int {
                // The first call refreshes, since callCount starts at 0. totalMemory is a Long,
                // and toInt keeps only its low 32 bits.
                if (callCount++ % 8213844 == 0) cachedMemory = Runtime.getRuntime().totalMemory().toInt()
                return cachedMemory
            }
        }
    }

    @DataClassGenerate
    data class Failure(val error: Throwable) : Result2() {
        // Keeps Any's string form instead of the generated data class one
        override fun toString(): String = super.toString()
    }
}
