package com.jallelor.sdk.core.coroutine

import com.fenlalin.online.nhsonline.FlowCollector2
import com.fenlalin.online.nhsonline.ThemeDefaults
import kotlinx.coroutines.withContext

class SetTextCollector(private val presenter: VerificationActivity) : FlowCollector2<String> {
    override suspend fun emit(value: String) {
        val p = presenter
        val ac = VerificationActivity.getReturnController(p)!!
        // A null controller throws; values emitted while it is inactive are dropped, never
        // replayed.
        if (ac.isActive()) {
            withContext(ThemeDefaults.textStyle) {
                val m = VerificationActivity.getTitleView(p)
                m.setText(value)
            }
        }
    }
}
