/*
 * Maps a Sentinel event received while Idle to the Paused state, emitting Canceled with the fixed
 * reason CancelReason.USER.
 */
package com.jallelor.sdk.core.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

internal class TransitionLambda4(private val machine: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Idle>) :
    Lambda<StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State,AuthenticationFlow.Action>>(2),
    Function2<AuthenticationFlow.State.Idle,AuthenticationFlow.Canceler.Sentinel,StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State,AuthenticationFlow.Action>> {
  /**
   * The event argument is not read, so every Sentinel gives the same Paused transition and USER
   * reason. The Canceled handler differs: it copies the reason from its event.
   */
  public override operator fun invoke(idle: AuthenticationFlow.State.Idle, idleTimeout:
      AuthenticationFlow.Canceler.Sentinel):
      StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> =
      with(machine) { idle.transitionTo(AuthenticationFlow.State.Paused,
      AuthenticationFlow.Action.Canceled(CancelReason.USER)) }
}
