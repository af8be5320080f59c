/*
 * Routes each Loading event reaching the Running state through a key-driven dispatcher before the
 * transition is built. Both invoke and createTransition pack the lambda, state and event into a
 * three-slot array and pass it to dispatchAcceptTransition with fresh IntSource keys. The
 * dispatcher's key arithmetic either builds the transition through applyTransition, or it repacks
 * the array and dispatches again with the createTransition constants. The companion's counter and
 * shadowCounter are private and shared by every instance. Only the arithmetic in this companion
 * reads and writes them, and they choose branches by parity without reaching the transition's
 * target or action.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.metrics.IntSource
import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

/**
 * Handles [AuthenticationFlow.Canceler.Loading] in [AuthenticationFlow.State.Running]:
 * transitions to [AuthenticationFlow.State.Failed] with [AuthenticationFlow.Action.BreakToken].
 */
internal class AcceptTransitionLambda(
    private val binder: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Running>
) : Lambda<StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>>(2),
    Function2<AuthenticationFlow.State.Running, AuthenticationFlow.Canceler.Loading,
        StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>> {

    /**
     * The state machine calls this through Function2; the receiver goes into slot 0 because the
     * static dispatcher reaches binder only through that slot.
     */
    override fun invoke(
        running: AuthenticationFlow.State.Running,
        loading: AuthenticationFlow.Canceler.Loading
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        val args = arrayOf<Any?>(this, running, loading)
        val firstKey = IntSource.nextInt()
        val secondKey = IntSource.nextInt()
        val thirdKey = IntSource.nextInt()
        // Argument order matters: secondKey fills key1, firstKey fills key2, the fixed pair fills
        // key3 and key4, the newest key fills key5 and thirdKey fills key6.
        return dispatchAcceptTransition(
            secondKey, args, firstKey, -784272192, 784272193, IntSource.nextInt(), thirdKey
        ) as StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>
    }

    /**
     * This packs the array as invoke does, but with the pair 519149230 / -519149230, which is the
     * same pair the dispatcher passes when it re-dispatches.
     */
    fun createTransition(
        running: AuthenticationFlow.State.Running,
        loading: AuthenticationFlow.Canceler.Loading
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        val args = arrayOf<Any?>(this, running, loading)
        val firstKey = IntSource.nextInt()
        val secondKey = IntSource.nextInt()
        val thirdKey = IntSource.nextInt()
        return dispatchAcceptTransition(
            secondKey, args, firstKey, 519149230, -519149230, IntSource.nextInt(), thirdKey
        ) as StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>
    }

    companion object {
        /**
         * counter starts at 1 and shadowCounter at 0; every update ends in % 128, so with
         * non-negative inputs both stay in 0..127.
         */
        private var counter = 1
        private var shadowCounter = 0

        /**
         * This unpacks the slots in the order the callers fill them (lambda, Running, Loading);
         * any other order fails these casts with ClassCastException.
         */
        private fun applyTransition(args: Array<Any?>): Any? {
            val lambda = args[0] as AcceptTransitionLambda
            val running = args[1] as AuthenticationFlow.State.Running
            val loading = args[2] as AuthenticationFlow.Canceler.Loading
            val current = shadowCounter
            // (a xor b) + ((a and b) shl 1) equals a + b, so next is shadowCounter + 125; from the
            // starting value 0 this gives 125, which is odd, so control skips the block and
            // reaches the final return.
            val next = ((current and 0x7d.inv()) or (current.inv() and 0x7d)) + ((current and 0x7d) shl 1)
            counter = next % 128
            if (next % 2 == 0) {
                with(lambda.binder) { running.transitionTo(AuthenticationFlow.State.Failed, AuthenticationFlow.Action.BreakToken) }
                throw NullPointerException()
            }
            // with(lambda.binder) is needed because transitionTo is a member extension of the
            // state definition builder.
            return with(lambda.binder) { running.transitionTo(AuthenticationFlow.State.Failed, AuthenticationFlow.Action.BreakToken) }
        }

        /**
         * Builds the transition through [applyTransition], either directly or after re-dispatching
         * with another key set; the key arithmetic decides which.
         */
        @JvmStatic
        fun dispatchAcceptTransition(
            key1: Int,
            args: Array<Any?>,
            key2: Int,
            key3: Int,
            key4: Int,
            key5: Int,
            key6: Int
        ): Any? {
            // The masks combine key2, key3 and key4 bitwise; with sum, square and mix they feed
            // the test below, and all products wrap on Int overflow.
            val mask1 = key3.inv()
            val mask2 = mask1 or key4
            val mask3 = (mask2 or key2).inv()
            val mask4 = key2.inv() or (key4.inv() or key3).inv()
            val mask5 = (key2 or key4).inv() or ((mask1 or key2).inv() or mask2.inv())
            val sum = key3 + key4 + key1 + -953487067 * key6 + -1992133889 * key5
            val square = sum * sum
            val mix = key3 * 272661978 - 2115615402 + key4 * 272662804 + mask3 * 413 + mask4 * -413 + mask5 * 413 +
                key1 * 272662391 + key6 * 2077717299 + key5 * 1957688713 + square * 166854656
            // Any result other than exactly 1 builds the transition at once through
            // applyTransition; only a result of 1 takes the re-dispatch path below.
            if (1737059190 * key3 + 1765277696 + 1051104396 * key4 + mask3 * -342977397 + 342977397 * mask4 +
                -342977397 * mask5 + 1394081792 * key1 + -1703411712 * key6 + 1961361408 * key5 + 907935744 * square +
                mix * mix * -213778432 != 1
            ) {
                return applyTransition(args)
            }
            val forwarded = arrayOfNulls<Any>(3)
            forwarded[0] = args[0] as AcceptTransitionLambda?
            val state = args[1]
            val event = args[2]
            val current = counter
            // (x and k) + (x or k) equals x + k, so shadowCounter becomes counter + 101 mod 128; a
            // counter of 1 gives 102.
            shadowCounter = ((current and 0x65) + (current or 0x65)) % 128
            forwarded[1] = state as AuthenticationFlow.State.Running?
            forwarded[2] = event as AuthenticationFlow.Canceler.Loading?
            val firstKey = IntSource.nextInt()
            val secondKey = IntSource.nextInt()
            val thirdKey = IntSource.nextInt()
            // The nested call uses the createTransition pair with fresh keys, so the returned
            // transition comes from that inner dispatch.
            val transition = dispatchAcceptTransition(
                secondKey, forwarded, firstKey, 519149230, -519149230, IntSource.nextInt(), thirdKey
            ) as StateMachine.Graph.State.TransitionTo<*, *>?
            val after = shadowCounter
            // By the same identity counter becomes shadowCounter + 13 mod 128; 102 gives 115.
            counter = ((after and 0xd) + (after or 0xd)) % 128
            return transition
        }
    }
}
