package com.jallelor.sdk.core.defaults

import android.graphics.Bitmap
import com.jallelor.sdk.core.state.Dispatch
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.FlowCollector2

class FrameCollector(
    private val coroutineScope: CoroutineScope,
    private val presenter: PreviewSession
) : FlowCollector2<Bitmap> {

    /**
     * Each bitmap from the flow is forwarded to the presenter as a frame stop event.
     */
    override suspend fun emit(value: Bitmap) {
        presenter.sendFeedback(Dispatch.StopEvent.Frame(value))
    }
}
