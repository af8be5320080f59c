package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.camera.NumberSource
import com.jallelor.sdk.core.state.ControlFlowIdSource
import com.jallelor.sdk.core.util.scopeName
import kotlinx.coroutines.CoroutineScope

/**
 * Publishes the frame size on [CameraSession.sizeFlow], then the value read from [rect]
 * on [CameraSession.errorChannel].
 */
internal suspend fun CameraSession.emitSize(
    captureScope: CoroutineScope,
    size: Size,
    rect: NumberSource
) {
    captureScope.scopeName()
    sizeFlow.emit(size)
    // Sent only after sizeFlow.emit returns; currentValue() is read at this point, after the size
    // emit, and converted to Float.
    errorChannel.emit(ControlFlowIdSource.FloatValue(rect.currentValue().toFloat()))

    captureScope.scopeName()
    size.width
    size.height
}
