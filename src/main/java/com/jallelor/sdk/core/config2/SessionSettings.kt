/*
 * Holds two state flows and three settings objects given at construction and returns them
 * unchanged through the PipelineProvider getters, with no logic of its own.
 */
package com.jallelor.sdk.core.config2

import com.jallelor.sdk.core.channel.PipelineProvider
import com.jallelor.sdk.core.timing.CameraSettings
import com.jallelor.sdk.core.timing.DeviceSettings
import com.jallelor.sdk.core.timing.Sequence
import kotlinx.coroutines.flow.MutableStateFlow

class SessionSettings(
    private val primarySource: MutableStateFlow<Any?>,
    private val secondarySource: MutableStateFlow<Any?>,
    private val cameraSettings: CameraSettings,
    private val deviceSettings: DeviceSettings,
    private val zoomSettings: Sequence
) : PipelineProvider {


    /**
     * The first signal is the flow passed as secondarySource, and getSecondSignal returns
     * primarySource, so callers get the two flows in swapped order.
     */
    override fun getFirstSignal(): MutableStateFlow<Any?> = secondarySource

    override fun getHandler(): CameraSettings = cameraSettings

    override fun getSecondSignal(): MutableStateFlow<Any?> = primarySource

    override fun getPipeline(): DeviceSettings = deviceSettings

    override fun getSettings(): Sequence = zoomSettings
}
