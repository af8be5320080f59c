package com.jallelor.sdk.core.coroutine

import com.fenlalin.online.nhsonline.ContinuationImpl
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.CoroutineIntrinsics
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.SuspendLambda

internal class FlowSource {

  /**
   * Holds a suspended call's progress: label picks where to resume, result carries the resumed
   * value, and the two saved slots keep values across the suspension point.
   */
  private class SuspendState(
    private val owner: FlowSource,
    completion: Continuation<*>?,
  ) : ContinuationImpl(completion) {
    var result: Any? = null
    var label = 0
    var savedFirst: Any? = null
    var savedSecond: Any? = null

    /**
     * Resuming re-enters owner.bindItems with a null first argument and this same object, so the
     * call continues from label instead of starting over.
     */
    override fun invokeSuspend(result: Any) = owner.bindItems(
      null,
      this.apply {
        this.result = result
        // The sign bit tells the suspend function that it is being resumed with this state.
        label = label or Int.MIN_VALUE
      },
    )
  }

  /**
   * Suspend lambda of arity 2 that emits owner.nativeBridge into the current session's footer
   * once.
   */
  private class CollectAction(
    private val owner: FlowSource,
    completion: Continuation<*>?,
  ) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    private var label: Int = 0

    /**
     * Each create gives a fresh instance with label 0, so invoke always starts the body at its
     * first step.
     */
    override fun create(value: Any?, completion: Continuation<*>) =
      CollectAction(owner, completion as Continuation<*>?) as Continuation<Unit>

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>) =
      (create(p1, p2) as CollectAction).invokeSuspend(Unit)

    /**
     * Runs as a two-state machine: label 0 does the emit, and label 1 means the emit finished
     * after a suspension.
     */
    override fun invokeSuspend(result: Any): Any? {
      val coroutineSuspended: Any? = CoroutineIntrinsics.getCoroutineSuspended()
      when (this.label) {
        0 -> {
          val footer = owner.currentSession.footer
          val value = owner.nativeBridge
          // Label is set before emit, so if emit suspends and later resumes this continuation, the
          // call lands in branch 1 and does not emit twice.
          this.label = 1
          // Only the suspended marker is returned to the caller; any other emit result falls
          // through to Unit.
          footer.emit(value, this)
            ?.takeIf { it == coroutineSuspended }
            ?.let { return coroutineSuspended }
        }
        // Nothing remains after the emit, so a resume just returns Unit.
        1 -> {}
        else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
      return Unit
    }
  }

  /**
   * Same shape as CollectAction, but emits owner.currentOrientation() into the session banner.
   */
  private class BannerAction(
    private val owner: FlowSource,
    completion: Continuation<*>?,
  ) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    private var label = 0

    override fun create(value: Any?, completion: Continuation<*>) =
      BannerAction(owner, completion as Continuation<*>?) as Continuation<Unit>

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>) =
      (create(p1, p2) as BannerAction).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any): Any? {
      val coroutineSuspended: Any? = CoroutineIntrinsics.getCoroutineSuspended()

      when (this.label) {
        0 -> {
          val banner = owner.currentSession.banner
          // The orientation is read once, when the body starts, not again when a suspended emit
          // resumes.
          val value = owner.currentOrientation()
          this.label = 1
          banner.emit(value, this)
            ?.takeIf { it == coroutineSuspended }
            ?.let { return coroutineSuspended }
        }
        1 -> {}
        else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
      return Unit
    }
  }
}
