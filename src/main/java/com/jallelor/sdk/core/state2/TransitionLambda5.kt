/*
 * Maps a Canceled event received while Idle to the Paused state. The event's canceler is passed on
 * as the reason inside the Canceled side effect.
 */
package com.jallelor.sdk.core.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

internal class TransitionLambda5(private val machine: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Idle>) :
    Lambda<StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State,AuthenticationFlow.Action>>(2),
    Function2<AuthenticationFlow.State.Idle,AuthenticationFlow.Canceler.Canceled,StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State,AuthenticationFlow.Action>> {
  /**
   * The reason is taken directly from the event, so the value in canceler reaches the Canceled
   * side effect as it is, with no check or default.
   */
  public override operator fun invoke(idle: AuthenticationFlow.State.Idle, idleTimeout:
      AuthenticationFlow.Canceler.Canceled):
      StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> =
      with(machine) { idle.transitionTo(AuthenticationFlow.State.Paused,
      AuthenticationFlow.Action.Canceled(idleTimeout.canceler)) }
}
