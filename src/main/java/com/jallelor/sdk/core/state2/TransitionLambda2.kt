/*
 * Handles a DoubleToken event while the machine is Idle. It keeps the Idle state and emits a
 * Reading side effect built from the event's value. The builder passed in supplies the
 * dontTransition extension, so this object only works inside that Idle state definition.
 */
package com.jallelor.sdk.core.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

internal class TransitionLambda2(private val machine: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Idle>) :
    Lambda<StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State,AuthenticationFlow.Action>>(2),
    Function2<AuthenticationFlow.State.Idle,AuthenticationFlow.Canceler.DoubleToken,StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State,AuthenticationFlow.Action>> {
  public override operator fun invoke(idle: AuthenticationFlow.State.Idle, sign:
      AuthenticationFlow.Canceler.DoubleToken):
      StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> =
      with(machine) { idle.dontTransition(AuthenticationFlow.Action.Reading(sign.value)) }
}
