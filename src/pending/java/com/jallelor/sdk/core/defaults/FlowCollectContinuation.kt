package com.jallelor.sdk.core.defaults

import com.fenlalin.online.nhsonline.CoroutineScope

/**
 * Coroutine body that collects the native results of [SessionController] through a
 * [PortraitOrientationCollector] bound to the same controller.
 */
internal class FlowCollectContinuation(private val owner: SessionController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val source = SessionController.nativeResults(owner)

        val snapshot = NativeResultFlow(source)

        // Collector and source share one controller, so results return to the controller that
        // produced them.
        snapshot.collect(PortraitOrientationCollector(owner))
    }
}
