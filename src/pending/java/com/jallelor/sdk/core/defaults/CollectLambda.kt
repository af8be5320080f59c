/*
 * Runs a resumable coroutine that gets a flow from CacheHost.dispatch for the owner and collects
 * it with a VariantCollector. invokeSuspend is a state machine keyed on label: step 0 starts the
 * collection and step 1 handles the resume after the collection suspended. create and invoke build
 * a fresh instance bound to the same owner for each call. collectInto is a separate direct path
 * that collects observe() with a ResultEmitter.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.support.KeyProvider
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.CoroutineIntrinsics
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.FlowEmitter
import com.fenlalin.online.nhsonline.SuspendLambda

/**
 * Suspend lambda that collects the owner's variant flow with a [VariantCollector]; [collectInto]
 * collects the owner's observed flow with a [ResultEmitter].
 */
internal class CollectLambda(
    private val owner: CacheHost,
    c: Continuation<Any?>?,
) : SuspendLambda(2, c), Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    private var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineIntrinsics.getCoroutineSuspended()
        when (label) {
            0 -> {
                // Rethrows the failure if the value passed in carries one, before any dispatch is
                // done.
                Result<Any?>(result).throwOnFailure()
                val key = KeyProvider.dispatchKey()
                val key1 = KeyProvider.dispatchKey()
                val key2 = KeyProvider.dispatchKey()
                val flow = CacheHost.dispatch(
                    key, key1, arrayOf<Any?>(owner), KeyProvider.dispatchKey(),
                    key2, 1371768917, -1371768912,
                ) as FlowEmitter
                val collector = VariantCollector(owner)
                // Set before collecting, so that if collect suspends, the resumed call lands in
                // branch 1 instead of dispatching and collecting a second time.
                label = 1
                if (flow.collect(collector, this) === suspended) {
                    return suspended
                }
            }
            // This is the resume after a suspended collect. It rethrows a carried failure;
            // otherwise the lambda ends with Unit.
            1 -> Result<Any?>(result).throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    suspend fun collectInto() {
        owner.observe().collect(ResultEmitter(owner))
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        CollectLambda(owner, completion as Continuation<Any?>?)

    override fun invoke(p1: CoroutineScope, p2: Continuation<in Unit>): Any? =
        (create(p1, p2) as CollectLambda).invokeSuspend(Unit)
}
