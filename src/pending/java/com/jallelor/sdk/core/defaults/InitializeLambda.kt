/*
 * Runs a suspend block by hand as a state machine: invoke makes a fresh copy bound to the same
 * controller and starts it at label 0, which calls getCameraSettings on the controller and then
 * initialize. If initialize suspends, the suspension marker is returned. The later resume enters
 * state 1, which only rethrows a failure and finishes with Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class InitializeLambda(private val processor: FloatController,
    completion: Continuation<Any?>?): SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?>  {
    private var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return InitializeLambda(processor, completion as Continuation<Any?>)
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(scope, completion as Continuation<Any?>) as InitializeLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
       when (label) {
           0 -> {
               result.getOrThrow()
               val initializer = processor.getCameraSettings()
               // The label is set before the call, so a resume that arrives while initialize is
               // running lands in state 1.
               label = 1
               if (initializer.initialize(this) === COROUTINE_SUSPENDED) {
                   return COROUTINE_SUSPENDED
               }
           }
           1 -> result.getOrThrow()
           else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
       }
       return Unit
    }
}
