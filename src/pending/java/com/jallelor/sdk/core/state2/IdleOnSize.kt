package com.jallelor.sdk.core.state2

import android.util.Size
import com.fenlalin.online.nhsonline.FlowCollector2

class IdleOnSize(private val outer: AuthenticationFlow) : FlowCollector2<Size> {
    override suspend fun emit(value: Size) {
        // The size itself is unused; any emitted size moves the machine to Idle.
        outer.machine.transition(AuthenticationFlow.Canceler.Idle)
    }
}
