/*
 * Turns state-machine notifications into actions on a FloatController. Only the StateMachine.d.b
 * variant is handled: its value is cast to a FloatEffect, and a coroutine on the owner's
 * dispatcher routes each effect kind to an eventFlow emit, a send, a stop, an update or a
 * readiness-gated send.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.util.describe
import com.jallelor.sdk.core.util.isReady
import com.tinder.StateMachine
import java.util.Objects
import kotlinx.coroutines.launch

internal class FloatStateMachineListener(
    private val stateMachine: StateMachine.b,
    private val owner: FloatController
) : (StateMachine.d) -> Unit {

    override fun invoke(state: StateMachine.d) {
        onStateChanged(state)
    }

    fun onStateChanged(state: StateMachine.d) {
        // Any other state variant returns here, so no coroutine is launched.
        val transition = state as? StateMachine.d.b ?: return
        // A non-null value that is not a FloatEffect throws ClassCastException here; null passes.
        val event = transition.c() as FloatController.FloatEffect?
        // Description of the transition; the results are not used further
        describe(stateMachine)
        Objects.toString(transition.d())
        Objects.toString(event)
        // The effect runs asynchronously, so this method returns before the effect happens.
        owner.launch(owner.dispatcher) {
            if (event == null) return@launch
            when (event) {
                is FloatController.FloatEffect.Publish -> owner.eventFlow.emit(event.value)
                is FloatController.FloatEffect.Send -> owner.send(event.payload)
                is FloatController.FloatEffect.Stop -> owner.stop()
                is FloatController.FloatEffect.Update -> owner.update(event.state)
                is FloatController.FloatEffect.SendIfReady -> {
                    // Only forwarded once the readiness check passes
                    if (isReady(owner.readinessSource)) {
                        owner.sendChecked(event.payload)
                    }
                }
                else -> Unit
            }
        }
    }
}
