/*
 * Collects the owner's cache flow, merged with ReferenceEqualityLambda.INSTANCE, into a new
 * FlowEmitter, as a resumable two-state lambda. create stores the scope in pendingValue, invoke
 * runs the first step at once, and label records whether collect has been called. The companion
 * holds the shared counter and memory figure used by sampleMemory.
 */
package com.jallelor.sdk.core.defaults

import com.fenlalin.online.nhsonline.CoroutineIntrinsics
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.FlowBuilders
import com.fenlalin.online.nhsonline.SuspendLambda
import kotlin.ResultKt
import kotlin.Unit
import kotlin.jvm.functions.Function2

class CollectCoroutine(private val owner: CacheHost, completion: Continuation<in CollectCoroutine>?) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    /**
     * Scope passed to create; read only in state 0.
     */
    private var pendingValue: Any? = null
    /**
     * 0 before collection starts, 1 once collect has been called.
     */
    private var label: Int = 0

    companion object {
        @JvmField
        var cachedMemory: Int = 0
        @JvmField
        var callCount: Int = 0

        // Re-reads the runtime's total memory only once every 6540827 calls.
        @JvmStatic
        fun sampleMemory(): Int {
            // The remainder is taken before the increment, so the first call (callCount 0) reads
            // memory, calls 1 to 6540826 return the cache, and call 6540827 reads again.
            val i = callCount % 6540827
            callCount++

            if (i == 0) {
                // totalMemory is a Long; toInt keeps only its low 32 bits.
                cachedMemory = Runtime.getRuntime().run { totalMemory().toInt() }
                return cachedMemory
            }
            return cachedMemory
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val coroutine_suspended = CoroutineIntrinsics
            .suspendedMarker()
        when (this.label) {
            0 -> {
                ResultKt.throwOnFailure(result)
                val scope = this.pendingValue as CoroutineScope
                val flow = FlowBuilders.merge(CacheHost.cacheFlow(owner), ReferenceEqualityLambda.INSTANCE)
                val emitter = FlowEmitter(scope, owner)
                // Set before collect so that a resume after suspension enters state 1 instead of
                // starting a second collection.
                this.label = 1
                if (flow.collect(emitter, this) == coroutine_suspended) {
                    return coroutine_suspended
                }
            }
            // Resumption after collect completes; a failed result is rethrown.
            1 -> ResultKt.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine = CollectCoroutine(owner, completion as Continuation<in CollectCoroutine>)
        coroutine.pendingValue = value
        return coroutine
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<in Unit>): Any? {
        return (create(scope, completion) as CollectCoroutine).invokeSuspend(Unit)
    }
}
