/*
 * Implements a two-argument suspend lambda as a resumable state machine: invoke builds a fresh
 * copy holding the string argument, then invokeSuspend writes that string into the
 * LIGHTING_DETECTOR slot of ByteConfig's info values and calls storeFlag with
 * "lightingDetectorDebug". The label field records whether the storeFlag call has already started.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import com.fenlalin.online.nhsonline.CoroutineIntrinsics
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.SuspendLambda
import kotlin.throwOnFailure

// Suspend lambda that records the lighting detector debug value and then stores the "lightingDetectorDebug" flag.
internal class LightingDetectorDebugSetter(private val This: ByteConfig, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<String, Continuation<in Unit>, Any?> {
  private var `L$0`: Any? = null

  private var label: Int = 0

  override fun invoke(it: String, completion: Continuation<in Unit>): Any? {
    val create = create(it, completion)
    return (create as LightingDetectorDebugSetter).invokeSuspend(Unit)
  }

  override fun create(it: Any?, completion: Continuation<*>): Continuation<Unit> {
    @Suppress("UNCHECKED_CAST")
    val setter: LightingDetectorDebugSetter = LightingDetectorDebugSetter(this.This, completion as Continuation<Any?>)
    // The argument waits here until invokeSuspend reads it as a String.
    setter.`L$0` = it
    @Suppress("UNCHECKED_CAST")
    return setter as Continuation<Unit>
  }

  override fun invokeSuspend(result: Any): Any? {
    val suspended: Any = CoroutineIntrinsics.getCoroutineSuspended()
    // Label 0 is the first run and 1 is a resume after storeFlag suspended; any other value
    // throws.
    when (this.label) {
      0 -> result.throwOnFailure()
      1 -> {
        result.throwOnFailure()
        return Unit
      }
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    val value: String = this.`L$0` as String
    ByteConfig.getInfoValues(this.This)[ByteConfig.InfoKey.LIGHTING_DETECTOR.ordinal] = value
    // Set before the call, so a resume skips the write and just returns Unit.
    this.label = 1
    // Passing the suspended marker through lets the caller suspend too.
    return if (ByteConfig.storeFlag(this.This, "lightingDetectorDebug", this) === suspended) suspended else Unit
  }
}
