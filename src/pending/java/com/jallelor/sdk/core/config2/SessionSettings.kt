package com.jallelor.sdk.core.config2

import com.jallelor.sdk.core.channel.PipelineProvider
import com.jallelor.sdk.core.timing.CameraSettings
import com.jallelor.sdk.core.timing.DeviceSettings
import com.jallelor.sdk.core.timing.Sequence
import com.fenlalin.online.nhsonline.ResultChannel

class SessionSettings(
    private val primarySource: ResultChannel,
    private val secondarySource: ResultChannel,
    private val cameraSettings: CameraSettings,
    private val deviceSettings: DeviceSettings,
    private val zoomSettings: Sequence
) : PipelineProvider {


    /**
     * The first signal comes from secondarySource and the second from primarySource, the reverse
     * of their constructor order, so callers get the sources crossed.
     */
    override fun getFirstSignal(): ResultChannel = secondarySource

    override fun getHandler(): CameraSettings = cameraSettings

    override fun getSecondSignal(): ResultChannel = primarySource

    override fun getPipeline(): DeviceSettings = deviceSettings

    override fun getSettings(): Sequence = zoomSettings
}
