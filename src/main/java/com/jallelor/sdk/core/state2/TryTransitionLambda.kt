/*
 * Handles Failed events in the Running state through modifyTry, which chooses between
 * applyTransition and routeTransition by key arithmetic. routeTransition repacks the array and
 * calls modifyTry again with the createTransition constants. modifyTry returns only from these two
 * helpers, so any call that returns gets its transition from applyTransition. The companion
 * counters are shared by all instances and only pick branches by parity.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.common.DispatchKeys
import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

/**
 * Handles [AuthenticationFlow.Canceler.Failed] in [AuthenticationFlow.State.Running]:
 * transitions to [AuthenticationFlow.State.Paused] with [AuthenticationFlow.Action.Failed]
 * carrying the event's exception.
 */
internal class TryTransitionLambda(
    private val binder: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Running>
) : Lambda<StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>>(2),
    Function2<AuthenticationFlow.State.Running, AuthenticationFlow.Canceler.Failed,
        StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>> {

    override fun invoke(
        running: AuthenticationFlow.State.Running,
        failed: AuthenticationFlow.Canceler.Failed
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        // The array order (receiver, Running, Failed) must match the casts in both helpers.
        val args = arrayOf<Any?>(this, running, failed)
        val firstKey = DispatchKeys.nextInt()
        val secondKey = DispatchKeys.nextInt()
        // Mapping: args comes first, 1333085572 fills key1, the newest key fills key2, -1333085572
        // fills key3, the next key fills key4, secondKey fills key5 and firstKey fills key6.
        return modifyTry(
            args, 1333085572, DispatchKeys.nextInt(), -1333085572, DispatchKeys.nextInt(), secondKey, firstKey
        ) as StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>
    }

    fun createTransition(
        running: AuthenticationFlow.State.Running,
        failed: AuthenticationFlow.Canceler.Failed
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        val args = arrayOf<Any?>(this, running, failed)
        val firstKey = DispatchKeys.nextInt()
        val secondKey = DispatchKeys.nextInt()
        // The pair 122331376 / -122331375 is also the one that routeTransition forwards.
        return modifyTry(
            args, 122331376, DispatchKeys.nextInt(), -122331375, DispatchKeys.nextInt(), secondKey, firstKey
        ) as StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>
    }

    companion object {
        private var counter = 1
        private var shadowCounter = 0

        /**
         * This copies the slots with nullable casts, so a wrongly typed slot fails here and a null
         * reaches the non-null casts in applyTransition.
         */
        private fun routeTransition(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(3)
            forwarded[0] = args[0] as TryTransitionLambda?
            val state = args[1]
            val event = args[2]
            val current = shadowCounter
            val masked = current and 0xd
            // (current xor 13) or masked is current or 13, and masked minus its inverse minus 1
            // adds them, so counter becomes shadowCounter + 13 mod 128; from 0 this gives 13.
            counter = (masked - (-(-((current xor 0xd) or masked))).inv() - 1) % 128
            forwarded[1] = state as AuthenticationFlow.State.Running?
            forwarded[2] = event as AuthenticationFlow.Canceler.Failed?
            val firstKey = DispatchKeys.nextInt()
            val secondKey = DispatchKeys.nextInt()
            // The nested call passes fresh keys with the createTransition pair, and its result is
            // returned unchanged.
            val transition = modifyTry(
                forwarded, 122331376, DispatchKeys.nextInt(), -122331375, DispatchKeys.nextInt(), secondKey, firstKey
            ) as StateMachine.Graph.State.TransitionTo<*, *>?
            val after = shadowCounter
            // By the xor-plus-carry identity, next is shadowCounter + 111; from 0 it is 111, which
            // is odd, so the block is skipped.
            val next = (after xor 0x6f) + ((after and 0x6f) shl 1)
            counter = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return transition
        }

        /**
         * This unpacks the slots in caller order; the transition is built before any counter
         * update.
         */
        private fun applyTransition(args: Array<Any?>): Any? {
            val lambda = args[0] as TryTransitionLambda
            val running = args[1] as AuthenticationFlow.State.Running
            val failed = args[2] as AuthenticationFlow.Canceler.Failed
            // Action.Failed wraps the event's exception, whereas the Idle handler in
            // IfTransitionLambda wraps it in ExceptionError.
            val transition = with(lambda.binder) { running.transitionTo(AuthenticationFlow.State.Paused,
                AuthenticationFlow.Action.Failed(failed.exception)) }
            val bumped = counter + 8
            // bumped.inv() is −bumped − 1, so next is bumped − 1, that is counter + 7; a counter
            // of 1 gives 8, which is even, so the block is skipped.
            val next = bumped.inv() + (bumped shl 1)
            shadowCounter = next % 128
            if (next % 2 != 0) {
                val quotient = 63 / 0
            }
            return transition
        }

        /**
         * Builds the transition through [applyTransition] or [routeTransition]; the key arithmetic decides which.
         */
        @JvmStatic
        fun modifyTry(
            args: Array<Any?>,
            key1: Int,
            key2: Int,
            key3: Int,
            key4: Int,
            key5: Int,
            key6: Int
        ): Any? {
            // mask1 to mask3 mix key1, key3 and key6 bitwise and feed mix and the test with
            // wrapping Int arithmetic.
            val mask1 = (key1 or key6).inv() or key3
            val mask2 = (key6.inv() or key1).inv() or key3
            val mask3 = key3.inv() or key1
            val sum = key3 + key1 + key5 + 440753341 * key2 + -634449194 * key4
            val square = sum * sum
            val mix = key3 * 892202253 + 1676176333 + key1 * 892200102 + mask1 * -717 + mask2 * -717 + mask3 * 717 +
                key5 * 892200819 + key2 * -770690073 + key4 * 448958498 + square * 1390542848
            // Any result other than exactly 1 goes through routeTransition; only 1 applies
            // directly.
            if (-907101825 * key3 + 1075183616 + -1421434046 * key1 + mask1 * -1603099839 + -1603099839 * mask2 +
                1603099839 * mask3 + 181665792 * key5 + 780402688 * key2 + -180879360 * key4 + 353763328 * square +
                mix * mix * -1042677760 != 1
            ) {
                return routeTransition(args)
            }
            return applyTransition(args)
        }
    }
}
