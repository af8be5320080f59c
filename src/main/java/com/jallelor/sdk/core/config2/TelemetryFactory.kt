/*
 * Hands out two ElapsedTimer instances as input and output channels and a DeviceSettings as
 * processor, all fixed at construction. Separately, the companion keeps one counter and one cached
 * random number that every caller of nextRandomValue shares.
 */
package com.jallelor.sdk.core.config2

import com.jallelor.sdk.core.channel.ProcessorProvider
import com.jallelor.sdk.core.timing.DeviceSettings
import com.jallelor.sdk.core.timing.ElapsedTimer
import java.util.Random

class TelemetryFactory(
    private val firstSensorSettings: ElapsedTimer,
    private val secondSensorSettings: ElapsedTimer,
    private val deviceSettings: DeviceSettings
) : ProcessorProvider {



    companion object {
        @JvmField
        var cachedRandomValue: Int = 0
        @JvmField
        var randomCallCount = 0

        // Draws a fresh random value once every 9189061 calls and returns the cached one otherwise.
        @JvmStatic
        fun nextRandomValue(): Int {
            // The count is tested before it is incremented, so the very first call (count 0)
            // draws, and the next draw comes when the count reaches 9189061.
            val shouldGenerateNewValue = randomCallCount % 9189061 == 0

            randomCallCount ++

            if (shouldGenerateNewValue) {
                // The drawn value lies from 0 to 2058597405, so it is never negative.
                cachedRandomValue = Random().nextInt(2058597406)
            }

            return cachedRandomValue

        }
    }

    override fun getInputChannel(): ElapsedTimer = firstSensorSettings

    override fun getProcessor(): DeviceSettings = deviceSettings

    override fun getOutputChannel(): ElapsedTimer = secondSensorSettings
}
