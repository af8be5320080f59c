/*
 * Implements ProcessorPair over two DeviceSettings, returning the primary as the left processor
 * and the secondary as the right.
 */
package com.jallelor.sdk.core.config2

import com.jallelor.sdk.core.channel.ProcessorPair
import com.jallelor.sdk.core.timing.DeviceSettings

class ChunkSource(
    private val primary: DeviceSettings,
    private val secondary: DeviceSettings
) : ProcessorPair {
    override fun getLeftProcessor(): DeviceSettings = primary

    override fun getRightProcessor(): DeviceSettings = secondary
}
