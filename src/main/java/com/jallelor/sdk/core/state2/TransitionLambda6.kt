/*
 * Moves the machine from Idle to Paused when an OwnerToken event arrives, attaching a Confirm side
 * effect. The FrameData carried by Confirm comes from OwnerToken.dispatch. That call receives the
 * event wrapped in an array, together with seeds and constants.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.defaults.SensorFlowCollector
import com.jallelor.sdk.core.motion.FrameData
import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

internal class TransitionLambda6(private val machine: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Idle>) :
    Lambda<StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State,AuthenticationFlow.Action>>(2),
    Function2<AuthenticationFlow.State.Idle,AuthenticationFlow.Canceler.OwnerToken,StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State,AuthenticationFlow.Action>> {
  public override operator fun invoke(idle: AuthenticationFlow.State.Idle, wakeup:
      AuthenticationFlow.Canceler.OwnerToken):
      StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> =
      with(machine) { idle.transitionTo(AuthenticationFlow.State.Paused,
      AuthenticationFlow.Action.Confirm(AuthenticationFlow.Canceler.OwnerToken.dispatch(arrayOf<Any>(wakeup),
      SensorFlowCollector.nextSeed(), 551619680, SensorFlowCollector.nextSeed(),
      SensorFlowCollector.nextSeed(), -551619680, SensorFlowCollector.nextSeed()) as FrameData)) }
}
