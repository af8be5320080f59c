package com.jallelor.sdk.core.defaults

/**
 * Publishes the given value on [CameraSession.closeFlow].
 */
internal suspend fun CameraSession.emitFloat(value: Float) {
    // Suspends until closeFlow accepts the value, so callers wait for delivery.
    closeFlow.emit(value)
}
