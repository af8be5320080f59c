/*
 * Handles one collected Frame: it draws seeds from EventChannel, passes them with the frame to
 * StateMapper.dispatch, casts the result to FaceStatus and hands it to CacheHost.updateFace for
 * the owner. The body has no suspension point, so each run finishes within one call.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.face.FaceStatus
import com.jallelor.sdk.core.state.Proximity.Frame
import com.fenlalin.online.nhsonline.CoroutineIntrinsics
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.SuspendLambda
import com.jallelor.sdk.core.state.StateMapper
import com.jallelor.sdk.core.checks.EventChannel
import kotlin.ResultKt
import kotlin.Unit
import kotlin.jvm.functions.Function2

internal class CollectAction(
    private val owner: CacheHost,
    private val sourceFrame: Frame,
    completion: Continuation<in CollectAction>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<in Unit>, Any?>  {

    override fun invokeSuspend(result: Any?): Any? {
        CoroutineIntrinsics.suspendedMarker()
        ResultKt.throwOnFailure(result)
        // Seeds are drawn in call order: firstSeed, secondSeed, then the two inline draws as the
        // arguments are evaluated left to right, so the third draw is passed first and firstSeed
        // fifth.
        val firstSeed = EventChannel.nextSeed()
        val secondSeed = EventChannel.nextSeed()
        // Maps the collected frame to the face status handed to the owner.
        val face = StateMapper.dispatch(
            EventChannel.nextSeed(), secondSeed, EventChannel.nextSeed(), 297656813, firstSeed,
            arrayOf<Any?>(sourceFrame), -297656812
        ) as FaceStatus
        CacheHost.updateFace(owner, face)
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The value argument is ignored; the new instance reuses owner and sourceFrame.
        return CollectAction(owner, sourceFrame, completion as Continuation<in CollectAction>)
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<in Unit>): Any? {
        return (create(scope, completion) as CollectAction).invokeSuspend(Unit)
    }
}
