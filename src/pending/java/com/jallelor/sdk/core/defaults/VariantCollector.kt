/*
 * Reacts to values collected from a flow by writing back into the owner's flow. Every value is
 * cast to Variant, and only Variant.Empty triggers work. In that case it gets the flow from
 * CacheHost.dispatch with the same arguments CollectLambda uses. It then emits Variant.Done,
 * passing the caller's continuation through.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Variant
import com.jallelor.sdk.core.support.KeyProvider
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.CoroutineIntrinsics
import com.fenlalin.online.nhsonline.FlowCollector2
import com.fenlalin.online.nhsonline.FlowEmitter

/**
 * Answers a [Variant.Empty] by emitting [Variant.Done] into the owner's flow.
 */
class VariantCollector(
    private val owner: CacheHost,
) : FlowCollector2 {
    override fun emit(value: Any?, continuation: Continuation<Unit>): Any? {
        // A value that is not a Variant makes this cast throw ClassCastException.
        val variant = value as Variant
        if (variant is Variant.Empty) {
            val key = KeyProvider.dispatchKey()
            val key1 = KeyProvider.dispatchKey()
            val key2 = KeyProvider.dispatchKey()
            val flow = CacheHost.dispatch(
                key, key1, arrayOf<Any?>(owner), KeyProvider.dispatchKey(),
                key2, 1371768917, -1371768912,
            ) as FlowEmitter
            val emitted = flow.emit(Variant.Done, continuation)
            // Returning the suspended marker lets the collecting coroutine wait until the emit
            // resumes it. Otherwise collection continues with Unit.
            if (emitted === CoroutineIntrinsics.getCoroutineSuspended()) {
                return emitted
            }
        }
        return Unit
    }
}
