package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.CaptureFrame

public suspend fun CameraSession.collectTorchFrame(flow: CaptureFrame?) {
    // A null frame is dropped silently, so this call never emits null to torchFlow.
    if (flow != null) {
        torchFlow.emit(flow)
    }
}
