/*
 * Sets or resets a window's screen brightness and clears its keep-screen-on flag by editing the
 * window's layout parameters. It also reads the runtime's free memory into a shared cached field,
 * re-reading it only on some calls. The backtick-named private helpers are reached only through
 * their public wrappers.
 */
package com.jallelor.sdk.core.animation2

import android.view.Window
import android.view.WindowManager

object WindowBrightness {
    @JvmField
    var freeMemory = 0

    @JvmField
    var callCount = 0

    private fun `reset-brightness`(windowArg: Window) {
        val windowArgCopy = windowArg
        run {
            val lp = windowArgCopy.attributes
            // A negative override returns control of brightness to the user's system setting.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            windowArgCopy.attributes = lp
        }
    }

    private fun `clear-flags`(windowArg: Window) {
        val windowArgCopy = windowArg
        val _ignoredFlags = run {
            // Only the keep-screen-on bit is cleared, and other window flags stay as they were.
            val mask = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            windowArgCopy.clearFlags(mask)
        }
    }

    @JvmStatic
    fun setBrightness(window: Window, brightness: Float) = run {
        val windowArg = window
        val brightnessArg = brightness
        val lp = windowArg.attributes
        // Values from 0 to 1 run from dark to full bright, and a negative value acts like
        // resetBrightness.
        lp.screenBrightness = brightnessArg
        // Assigning the parameters back is what applies the change, because editing the returned
        // object alone does not update the window.
        windowArg.attributes = lp
    }

    @JvmStatic
    fun resetBrightness(window: Window) {
        `reset-brightness`(window)
    }

    // Re-reads the free memory only once every `interval` calls and returns the cached value otherwise.
    @JvmStatic
    fun sampleFreeMemory(): Int = run {
        val interval = 6939062
        // The count is read before the increment, so the first call after callCount is 0 reads
        // fresh memory; calls 1 through interval−1 return the cached field.
        val count = callCount
        callCount = callCount + 1
        if (count % interval == 0) {
            freeMemory = Runtime.getRuntime().freeMemory().toInt()
        }
        freeMemory
    }

    // The name protection/Operation's dispatch calls give the cached free memory.
    @JvmStatic
    fun nextValue(): Int = sampleFreeMemory()

    @JvmStatic
    fun clearWindowFlags(window: Window) {
        `clear-flags`(window)
    }
}
