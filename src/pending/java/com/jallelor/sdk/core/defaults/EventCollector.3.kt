package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.FrameData
import com.jallelor.sdk.core.state.ControlFlowIdSource

/**
 * Always wraps the frame in IntEvent before emitting it to errorChannel.
 */
public suspend fun CameraSession.emitErrorEvent(event: FrameData) {
    errorChannel.emit(ControlFlowIdSource.IntEvent(event))
}
