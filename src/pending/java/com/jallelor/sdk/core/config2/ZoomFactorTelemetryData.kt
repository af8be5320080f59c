package com.jallelor.sdk.core.config2

import com.jallelor.sdk.core.channel.CallbackProvider
import com.fenlalin.online.nhsonline.ResultChannel

/**
 * As a data class, equality and hashCode follow cameraZoomFactor.
 */
data class ZoomFactorTelemetryData(
    private var cameraZoomFactor:ResultChannel
): CallbackProvider {


    override fun getCallbackSignal(): ResultChannel {
        return cameraZoomFactor
    }
}
