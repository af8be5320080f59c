/*
 * Wraps one state flow and returns it as the callback signal; the data class compares instances by
 * that flow.
 */
package com.jallelor.sdk.core.config2

import com.jallelor.sdk.core.channel.CallbackProvider
import kotlinx.coroutines.flow.MutableStateFlow

data class ZoomFactorTelemetryData(
    private var cameraZoomFactor: MutableStateFlow<Any?>
): CallbackProvider {


    override fun getCallbackSignal(): MutableStateFlow<Any?> {
        return cameraZoomFactor
    }
}
