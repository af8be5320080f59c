package com.jallelor.sdk.core.flash

/**
 * How `defaults/FlashMonitor` shows a flash pattern (missing in the first commit; only the members it
 * calls). [getPatternSize] and [getPatternVariant] are the black frames `ColourPattern.buildPattern`
 * puts before and after the server's colours; the first [getWarmupFlashCount] flashes wait for no
 * frame, each later one for [getFramesPerFlash]; a flash lasts the slower frame period times
 * [getFlashDurationFactor], kept within [getMinFlashDurationMs]..[getMaxFlashDurationMs].
 */
class FlashSettings(
    private val patternSize: Int,
    private val patternVariant: Int,
    private val warmupFlashCount: Int,
    private val framesPerFlash: Int,
    private val flashDurationFactor: Double,
    private val minFlashDurationMs: Int,
    private val maxFlashDurationMs: Int
) {
    fun getPatternSize(): Int = patternSize

    fun getPatternVariant(): Int = patternVariant

    fun getWarmupFlashCount(): Int = warmupFlashCount

    fun getFramesPerFlash(): Int = framesPerFlash

    fun getFlashDurationFactor(): Double = flashDurationFactor

    fun getMinFlashDurationMs(): Int = minFlashDurationMs

    fun getMaxFlashDurationMs(): Int = maxFlashDurationMs

    companion object {
        /**
         * A session's (config/SdkCoreComponent): two black flashes before the server's colours (the
         * two warm-up flashes, which wait for no frame) and one after; three frames a later flash
         * (FlashMonitor's worked example); a flash six frame periods long (200 ms at 30 frames a
         * second), kept within 175 ms (the flash rate FlashMonitor allows, its first flash's
         * length) and 500 ms.
         */
        val SESSION = FlashSettings(2, 1, 2, 3, 6000.0, 175, 500)
    }
}
