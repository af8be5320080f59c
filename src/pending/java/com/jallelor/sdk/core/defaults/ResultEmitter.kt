/*
 * Takes each reading a flow emits and publishes its progress inside withContext on the dispatcher
 * from CoroutineDispatchers, running ProgressUpdateLambda there.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Proximity
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.CoroutineBuilders
import com.fenlalin.online.nhsonline.CoroutineDispatchers
import com.fenlalin.online.nhsonline.CoroutineIntrinsics
import com.fenlalin.online.nhsonline.FlowCollector

class ResultEmitter(private val host: CacheHost) : FlowCollector<Any?> {
    override fun emit(value: Any?, completion: Continuation<Unit>): Any? {
        // Any value that is not a Proximity.Reading throws ClassCastException here.
        val reading = value as Proximity.Reading
        val result = CoroutineBuilders.withContext(CoroutineDispatchers.getDispatcher(), ProgressUpdateLambda(host, reading, null), completion)
        // Passes the suspended marker up so the flow waits for the context switch; otherwise the
        // emit is done.
        return if (result === CoroutineIntrinsics.getCoroutineSuspended()) result else Unit
    }
}
