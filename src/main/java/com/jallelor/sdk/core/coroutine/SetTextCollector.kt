/*
 * Writes each emitted string into the presenter's title view on the main dispatcher, but only
 * while the return controller is active.
 */
package com.jallelor.sdk.core.coroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class SetTextCollector(private val presenter: VerificationActivity) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val p = presenter
        val ac = VerificationActivity.getReturnController(p)!!
        // When the controller is inactive, the value is dropped rather than queued.
        if (ac.isActive) {
            // Emit runs in the collecting coroutine's context, so the view update is switched to
            // Main.
            withContext(Dispatchers.Main) {
                val m = VerificationActivity.getTitleView(p)
                m.setText(value)
            }
        }
    }
}
