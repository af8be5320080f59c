/*
 * Declares a CameraRunner that also reports an expected frame count and can start and count
 * flashes.
 */
package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.animation2.CameraRunner
import com.jallelor.sdk.core.colour.ColourCode

interface Counter : CameraRunner {

    fun getExpectedFrameCount(): Int
    
    fun startFlashing()

    fun getFlashCount(): Int

    data class FlashEvent(val id: Int, val source: ColourCode, val tag: Int) {

        /**
         * Uses Any's default text instead of the generated field listing.
         */
        override fun toString() = super.toString()

    }
}
