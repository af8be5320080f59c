/*
 * Handles a Done event in the Idle state by moving the machine to Closed with the Initial side
 * effect. No field of the event is read, so every Done event leads to the same transition.
 */
package com.jallelor.sdk.core.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

internal class TransitionLambda3(private val machine: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Idle>) :
    Lambda<StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State,AuthenticationFlow.Action>>(2),
    Function2<AuthenticationFlow.State.Idle,AuthenticationFlow.Canceler.Done,StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State,AuthenticationFlow.Action>> {
  /**
   * The with block brings the Idle definition builder into scope, and that builder supplies
   * transitionTo.
   */
  public override operator fun invoke(idle: AuthenticationFlow.State.Idle, event: AuthenticationFlow.Canceler.Done): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> = with(machine) { idle.transitionTo(AuthenticationFlow.State.Closed, AuthenticationFlow.Action.Initial) }
}
