/*
 * Feeds the owner's source, as a flow with no back-to-back repeats of one instance, into a
 * SessionFlowCollector.
 */
package com.jallelor.sdk.core.defaults

import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.FlowBuilders

internal class SessionCollectLambda(
    private val owner: PreviewSession,
) {
    suspend fun CoroutineScope.collectFlow() {
        // Only the same non-null instance counts as a repeat, so two nulls in a row both pass.
        FlowBuilders.distinctUntilChanged(
            FlowBuilders.asFlow(owner.resolveSource())
        ) { old, new -> old?.let { it === new } ?: false }
            .collect(SessionFlowCollector(scope = this, owner))
    }
}
