/*
 * Wraps a session controller as a suspend function object; invoking it asks that controller for
 * its session result.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import kotlinx.coroutines.flow.FlowCollector

class ElseBranchLambda(
    private val session: SessionController
) {

    suspend operator fun invoke(
        collector: FlowCollector<JalleLor.UIState>
    ) {
        SessionController.getSessionResult(session)
    }
}
