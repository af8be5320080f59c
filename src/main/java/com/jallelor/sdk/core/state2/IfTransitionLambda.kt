/*
 * Handles Failed events in the Idle state through onIf, which either builds the transition itself
 * or routes through routeTransition. routeTransition repacks the array and calls onIf again with
 * the createTransition constants. Both entry points draw their keys from
 * ResultState.Failure.nextPid and differ only in the fixed pair. The shared companion counters are
 * changed only by arithmetic in this companion and select branches by parity, without reaching the
 * transition.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.state.ResultState
import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

/**
 * Handles [AuthenticationFlow.Canceler.Failed] in [AuthenticationFlow.State.Idle]:
 * transitions to [AuthenticationFlow.State.Paused] with [AuthenticationFlow.Action.ExceptionError]
 * carrying the event's exception.
 */
internal class IfTransitionLambda(
    private val binder: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Idle>
) : Lambda<StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>>(2),
    Function2<AuthenticationFlow.State.Idle, AuthenticationFlow.Canceler.Failed,
        StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>> {

    /**
     * The binder here is the Idle state definition, so the transitionTo call in onIf applies to
     * Idle rather than Running.
     */
    override fun invoke(
        idle: AuthenticationFlow.State.Idle,
        failed: AuthenticationFlow.Canceler.Failed
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        val args = arrayOf<Any?>(this, idle, failed)
        val firstKey = ResultState.Failure.nextPid()
        val secondKey = ResultState.Failure.nextPid()
        val thirdKey = ResultState.Failure.nextPid()
        // Mapping: the newest key fills key1, secondKey fills key2, thirdKey fills key4, firstKey
        // fills key6, and the pair -1136613339 / 1136613339 fills key3 and key5.
        return onIf(
            ResultState.Failure.nextPid(), secondKey, -1136613339, thirdKey, 1136613339, args, firstKey
        ) as StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>
    }

    fun createTransition(
        idle: AuthenticationFlow.State.Idle,
        failed: AuthenticationFlow.Canceler.Failed
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        val args = arrayOf<Any?>(this, idle, failed)
        val firstKey = ResultState.Failure.nextPid()
        val secondKey = ResultState.Failure.nextPid()
        val thirdKey = ResultState.Failure.nextPid()
        // The pair -2078468838 / 2078468839 is also the one that routeTransition forwards.
        return onIf(
            ResultState.Failure.nextPid(), secondKey, -2078468838, thirdKey, 2078468839, args, firstKey
        ) as StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>
    }

    companion object {
        private var counter = 1
        private var shadowCounter = 0

        /**
         * This rebuilds the array with nullable casts, so a wrongly typed slot fails here while a
         * null reaches the non-null casts in onIf.
         */
        private fun routeTransition(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(3)
            forwarded[0] = args[0] as IfTransitionLambda?
            val state = args[1]
            val event = args[2]
            // counter is written before the nested call, but the nested onIf may overwrite it
            // before it is read below; from shadowCounter 0 this write is 115.
            counter = (shadowCounter + 115) % 128
            forwarded[1] = state as AuthenticationFlow.State.Idle?
            forwarded[2] = event as AuthenticationFlow.Canceler.Failed?
            val firstKey = ResultState.Failure.nextPid()
            val secondKey = ResultState.Failure.nextPid()
            val thirdKey = ResultState.Failure.nextPid()
            val transition = onIf(
                ResultState.Failure.nextPid(), secondKey, -2078468838, thirdKey, 2078468839, forwarded, firstKey
            ) as StateMachine.Graph.State.TransitionTo<*, *>?
            val current = counter
            // Since 2·(a or b) − (a xor b) equals a + b, these steps reduce to next = counter + 1;
            // a counter of 115 gives 116, which is even.
            val low = current and 1
            val high = -(-(current or 1))
            val next = ((low or high) shl 1) - (high xor low)
            shadowCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return transition
        }

        /**
         * Builds the transition directly or through [routeTransition]; the key arithmetic decides which.
         */
        @JvmStatic
        fun onIf(key1: Int, key2: Int, key3: Int, key4: Int, key5: Int, args: Array<Any?>, key6: Int): Any? {
            // The masks mix key3, key5 and key6 bitwise; together with sum, square and mix they
            // feed the test, and every product wraps on Int overflow.
            val mask1 = key3.inv()
            val mask2 = key6.inv()
            val mask3 = (key5.inv() or mask2).inv() or mask1
            val mask4 = (key6 or key5).inv() or (mask1 or mask2).inv()
            val mask5 = (mask2 or key3 or key5).inv()
            val sum = key3 + key5 + key2 + -194346734 * key4 + 9035316 * key1
            val square = sum * sum
            val mix = key3 * 1174986172 + 1294669563 + key5 * 1174986598 + mask3 * -213 + mask4 * 213 + mask5 * 213 +
                key2 * 1174986385 + key4 * -1060063438 + key1 * 107475828 + square * 168099840
            // Any value other than exactly 1 sends the call through routeTransition; only 1 builds
            // the transition here.
            if (-787818500 * key3 - 443744256 + -1492047866 * key5 + 352114683 * mask3 + mask4 * -352114683 +
                -352114683 * mask5 + -1139933184 * key2 + 1190920192 * key4 + 1456996352 * key1 + -1774911488 * square +
                mix * mix * 40566784 != 1
            ) {
                return routeTransition(args)
            }
            val lambda = args[0] as IfTransitionLambda
            val idle = args[1] as AuthenticationFlow.State.Idle
            val failed = args[2] as AuthenticationFlow.Canceler.Failed
            // ExceptionError wraps failed.exception as it is.
            val transition = with(lambda.binder) { idle.transitionTo(AuthenticationFlow.State.Paused,
                AuthenticationFlow.Action.ExceptionError(failed.exception)) }
            val after = shadowCounter
            // toggled is after xor 45 and carried is twice (after and 45), so their sum sets
            // counter to shadowCounter + 45 mod 128; from 0 this is 45.
            val toggled = (after and 0x2d.inv()) or (after.inv() and 0x2d)
            val carried = -(-((after and 0x2d) shl 1))
            counter = ((toggled xor carried) + ((carried and toggled) shl 1)) % 128
            return transition
        }
    }
}
