package com.jallelor.sdk.core.defaults

import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.SuspendLambda
import com.fenlalin.online.nhsonline.ay1
import kotlinx.coroutines.flow.Flow
import java.util.Random

class StateCollector(
    private val owner: SessionController,
    completion: Continuation<*>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<in Unit>?, Any?> {
    private var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return StateCollector(owner, completion)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<in Unit>?): Any? {
        // A fresh instance is built on every call so that label starts at 0 and the collection
        // begins from the first step.
        val sc = StateCollector(owner, p2)
        return sc.invokeSuspend(Unit)
    }

    override fun invokeSuspend(`$result`: Any): Any? {
        val o = ay1.e()
        when (this.label) {
            0 -> {
                val flow = SessionController.stateFlow(owner)
                val collector = PageFlowCollector(owner)
                // label is set to 1 before collect runs, so a later resume takes the empty branch
                // and returns Unit instead of collecting again.
                this.label = 1
                // Flow.collect is suspending, so it is invoked with this object as its continuation.
                @Suppress("UNCHECKED_CAST")
                val collect = Flow<Any?>::collect as (Flow<*>, Any?, Any?) -> Any?
                val result = collect(flow, collector, this)
                // When collect returns the same object as o, that object is passed straight back
                // to the caller unchanged.
                if (result == o) return o
            }
            1 -> {
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    companion object {
        @JvmField
        var callCount = 0

        @JvmField
        var randomSeed = 0

        // Hands out the cached value and draws a new one every 9191462 calls.
        @JvmStatic
        fun nextRandomSeed(): Int {
            val currentCount = callCount
            callCount = currentCount + 1
            // Call 0 draws a value, calls 1 to 9191461 reuse it, and count 9191462 draws again;
            // the draw is always in 0 to 1922832864.
            if (currentCount % 9191462 != 0) {
                return randomSeed
            }
            randomSeed = Random().nextInt(1922832865)
            return randomSeed
        }
    }
}
