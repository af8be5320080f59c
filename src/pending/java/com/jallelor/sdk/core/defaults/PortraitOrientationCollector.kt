/*
 * Turns each orientation emitted to this collector into an InvalidOptionsException built with the
 * host's cache, then hands it to the host.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.InvalidOptionsException
import com.jallelor.sdk.core.camera.Orientation
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reports every orientation it receives as unsupported.
 */
class PortraitOrientationCollector(private val host: SessionController) : FlowCollector<Orientation?> {
    override suspend fun emit(value: Orientation?) {
        // The message embeds the received value, so a null orientation appears as "null" in the
        // text.
        host.cachedNativeMethods(
            InvalidOptionsException(
                host.getCache(),
                "Liveness Assurance is currently only supported in portrait orientation (currently: $value)"
            )
        )
    }
}
