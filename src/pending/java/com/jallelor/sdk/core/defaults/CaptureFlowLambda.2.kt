package com.jallelor.sdk.core.defaults

import com.fenlalin.online.nhsonline.FlowBuilders
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.ValueTriple

/**
 * Preview size and orientation are paired first, then joined with the viewport size into one
 * triple, the shape ViewportRectCollector takes.
 */
suspend fun CoroutineScope.collectCaptureFlow(session: SessionController) {
    FlowBuilders.combine(
        FlowBuilders.combine(
            FlowBuilders.toFlow(session.previewSizeFlow),
            FlowBuilders.toFlow(session.orientationFlow)
        ) { previewSize, orientation -> Pair(previewSize, orientation) },
        session.viewportSizeFlow
    ) { sizeAndOrientation, viewportSize ->
        ValueTriple(sizeAndOrientation.first, sizeAndOrientation.second, viewportSize)
    }.collect(ViewportRectCollector(session))
}
