/*
 * Sends each Canceled event reaching the Running state through transaction, which either builds
 * the transition itself or goes through routeTransition. routeTransition repacks the array and
 * calls transaction again with the createTransition constants. invoke and createTransition differ
 * only in the fixed key pair they pass. The companion counters are shared by all instances and are
 * changed only by the arithmetic here; they choose branches by parity but never enter the
 * resulting transition.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.support.KeyProvider
import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

/**
 * Handles [AuthenticationFlow.Canceler.Canceled] in [AuthenticationFlow.State.Running]:
 * transitions to [AuthenticationFlow.State.Paused] with [AuthenticationFlow.Action.Canceled]
 * carrying the event's canceler.
 */
internal class CharTransitionLambda(
    private val binder: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Running>
) : Lambda<StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>>(2),
    Function2<AuthenticationFlow.State.Running, AuthenticationFlow.Canceler.Canceled,
        StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>> {

    /**
     * transaction receives the args array, not these parameters, so the slot order (receiver,
     * Running, Canceled) must match its casts.
     */
    override fun invoke(
        running: AuthenticationFlow.State.Running,
        canceled: AuthenticationFlow.Canceler.Canceled
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        val args = arrayOf<Any?>(this, running, canceled)
        val firstKey = KeyProvider.nextInt()
        val secondKey = KeyProvider.nextInt()
        // Parameter mapping: the two newest keys fill key1 and key2, firstKey fills key3,
        // secondKey fills key5, and the fixed pair -1497875835 / 1497875835 fills key4 and key6.
        return transaction(
            KeyProvider.nextInt(), KeyProvider.nextInt(), firstKey, -1497875835, secondKey, args, 1497875835
        ) as StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>
    }

    fun createTransition(
        running: AuthenticationFlow.State.Running,
        canceled: AuthenticationFlow.Canceler.Canceled
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        val args = arrayOf<Any?>(this, running, canceled)
        val firstKey = KeyProvider.nextInt()
        val secondKey = KeyProvider.nextInt()
        // The pair -153824919 / 153824920 is the same one that routeTransition forwards.
        return transaction(
            KeyProvider.nextInt(), KeyProvider.nextInt(), firstKey, -153824919, secondKey, args, 153824920
        ) as StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>
    }

    companion object {
        private var counter = 1
        private var shadowCounter = 0

        /**
         * This copies the three slots into a fresh array through nullable casts, so a slot of the
         * wrong type fails here with ClassCastException, while a null passes on to the non-null
         * casts in transaction.
         */
        private fun routeTransition(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(3)
            forwarded[0] = args[0] as CharTransitionLambda?
            val state = args[1]
            val event = args[2]
            val current = counter
            // These steps reduce to next = counter + 3: doubled is 2·(counter or 3), negated is
            // -(counter xor 3), and their sum is (counter or 3) + (counter and 3). A counter of 1
            // gives 4, so parity is 0.
            val flipped = current xor 3
            val doubled = ((current and 3) or flipped) shl 1
            val negated = -flipped
            val next = (doubled xor negated) + ((doubled and negated) shl 1)
            shadowCounter = next % 128
            val parity = next % 2
            forwarded[1] = state as AuthenticationFlow.State.Running?
            forwarded[2] = event as AuthenticationFlow.Canceler.Canceled?
            val firstKey = KeyProvider.nextInt()
            val secondKey = KeyProvider.nextInt()
            val thirdKey = KeyProvider.nextInt()
            val fourthKey = KeyProvider.nextInt()
            // With parity 0, as in the example above, the block is skipped and the result of the
            // final call is returned.
            if (parity != 0) {
                transaction(
                    thirdKey, fourthKey, firstKey, -153824919, secondKey, forwarded, 153824920
                ) as StateMachine.Graph.State.TransitionTo<*, *>?
                throw NullPointerException()
            }
            return transaction(
                thirdKey, fourthKey, firstKey, -153824919, secondKey, forwarded, 153824920
            ) as StateMachine.Graph.State.TransitionTo<*, *>?
        }

        /**
         * Builds the transition directly or through [routeTransition]; the key arithmetic decides which.
         */
        @JvmStatic
        fun transaction(
            key1: Int,
            key2: Int,
            key3: Int,
            key4: Int,
            key5: Int,
            args: Array<Any?>,
            key6: Int
        ): Any? {
            val mask1 = key3.inv()
            val mask2 = (mask1 or key4).inv()
            val mask3 = (key6 or key3).inv() or mask2
            val mask4 = (key3 or key4.inv()).inv() or (key6.inv() or mask1).inv() or mask2
            val mask5 = mask1 or (key6 or key4)
            // sum and square mix key1, key2 and key5 with the fixed pair; the products wrap at 32
            // bits, so the test below depends on exact Int results.
            val sum = key6 + key4 + key5 + 1050315579 * key1 + 2086215248 * key2
            val square = sum * sum
            val mix = key6 * -961373039 - 1316831794 + key4 * -961373039 + mask3 * -990 + mask4 * 990 + mask5 * 990 +
                key5 * -961372049 + key1 * 755842709 + key2 * -1858722640 + square * -2040987648
            // Any result other than 1 goes through routeTransition; only exactly 1 builds the
            // transition here.
            if (key6 * -1156115713 + 1671168000 + -1156115713 * key4 + -1856302338 * mask3 + mask4 * 1856302338 +
                1856302338 * mask5 + 700186624 * key5 + -1303117824 * key1 + 314572800 * key2 + 431423488 * square +
                mix * mix * 1361641472 != 1
            ) {
                return routeTransition(args)
            }
            val lambda = args[0] as CharTransitionLambda
            val running = args[1] as AuthenticationFlow.State.Running
            val canceled = args[2] as AuthenticationFlow.Canceler.Canceled
            // Action.Canceled wraps the event's canceler field, so the side effect carries the
            // value the event arrived with.
            val transition = with(lambda.binder) { running.transitionTo(AuthenticationFlow.State.Paused,
                AuthenticationFlow.Action.Canceled(canceled.canceler)) }
            val after = shadowCounter
            // counter becomes shadowCounter + 65 mod 128 by the (and) + (or) identity; 4 gives 69.
            counter = ((after and 0x41) + (after or 0x41)) % 128
            return transition
        }
    }
}
