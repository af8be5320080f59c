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
}
