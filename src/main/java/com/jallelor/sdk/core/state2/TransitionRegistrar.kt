/*
 * Installs three Running-state handlers on a Tinder state definition builder: Loading goes to
 * AcceptTransitionLambda, Canceled to CharTransitionLambda and Failed to TryTransitionLambda.
 * invoke and register pack the object and builder into a two-slot array and call registerAll with
 * keys from ResultState.Failure.nextPid. registerAll either registers the handlers itself or goes
 * through configureFallback, which repacks the array and calls registerAll again with the register
 * constants. The object's four counters are private and are changed only by arithmetic in this
 * object.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.state.ResultState
import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

/**
 * Registers handlers for [AuthenticationFlow.Canceler.Loading], [AuthenticationFlow.Canceler.Canceled]
 * and [AuthenticationFlow.Canceler.Failed] on a state definition builder.
 */
internal object TransitionRegistrar : Lambda<Unit>(1), Function1<StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Running>, Unit> {
    /**
     * Only the init block uses initCounter and initState; every call on this singleton shares
     * counter and shadowCounter.
     */
    private var counter = 1
    private var initCounter = 0
    private var shadowCounter = 0
    private var initState = 1

    init {
        val start = initCounter
        // Because (-x).inv() is x − 1 and 2·(a or b) − (a xor b) is a + b, the expression reduces
        // to start + 53; with initCounter 0, next is 53, which is odd, so the block is skipped.
        val next = ((start or 0x35) shl 1) - (-((start.inv() and 0x35) or (start and 0x35.inv()))).inv() - 1
        initState = next % 128
        if (next % 2 == 0) {
            val quotient = 49 / 0
        }
    }

    /**
     * This is the Function1 body for the Running state definition; the result of registerAll is
     * discarded because the work is the handlers it adds to the builder.
     */
    override fun invoke(builder: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Running>) {
        val args = arrayOf<Any?>(this, builder)
        val firstKey = ResultState.Failure.nextPid()
        // Arguments are evaluated left to right, so the first nextPid call goes to key1, 557835955
        // to key2, the next call to key3, -557835955 to key4, firstKey to key5 and the last call
        // to key6.
        registerAll(
            ResultState.Failure.nextPid(), 557835955, ResultState.Failure.nextPid(), args, -557835955, firstKey,
            ResultState.Failure.nextPid()
        )
    }

    fun register(builder: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Running>) {
        val args = arrayOf<Any?>(this, builder)
        val firstKey = ResultState.Failure.nextPid()
        registerAll(
            ResultState.Failure.nextPid(), -169774890, ResultState.Failure.nextPid(), args, 169774891, firstKey,
            ResultState.Failure.nextPid()
        )
    }

    private fun configureFallback(args: Array<Any?>): Any? {
        val forwarded = arrayOfNulls<Any>(2)
        forwarded[0] = args[0] as TransitionRegistrar?
        val builder = args[1]
        // shadowCounter becomes counter + 23 mod 128 before the nested call, and that call's
        // registerAll overwrites it.
        shadowCounter = (counter + 23) % 128
        forwarded[1] = builder as StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Running>?
        val firstKey = ResultState.Failure.nextPid()
        registerAll(
            ResultState.Failure.nextPid(), -169774890, ResultState.Failure.nextPid(), forwarded, 169774891, firstKey,
            ResultState.Failure.nextPid()
        )
        val unit = Unit
        val current = counter
        // By the same identities as the init block this reduces to counter + 33; a counter of 1
        // gives 34, which is even.
        val next = ((current or 0x21) shl 1) - (-(current xor 0x21)).inv() - 1
        shadowCounter = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return unit
    }

    /**
     * Registers the handlers, either directly or through [configureFallback]; the key arithmetic decides which.
     */
    @JvmStatic
    fun registerAll(key1: Int, key2: Int, key3: Int, args: Array<Any?>, key4: Int, key5: Int, key6: Int): Any? {
        // The masks combine key2, key4 and key5 bitwise; with sum, square and mix they feed the
        // test, all with wrapping Int arithmetic.
        val mask1 = key4.inv()
        val mask2 = key2.inv()
        val mask3 = (mask2 or key5).inv() or mask1
        val mask4 = key5.inv()
        val mask5 = (mask2 or mask4 or key4).inv()
        val mask6 = (key5 or mask1).inv() or mask2 or (mask4 or key4).inv()
        val sum = key4 + key2 + key1 + 325770565 * key3 + -1284996642 * key6
        val square = sum * sum
        val mix = key4 * -1991011123 + 595473426 + key2 * -1991009311 + mask3 * -906 + mask5 * -906 + mask6 * 906 +
            key1 * -1991010217 + key3 * -1223611789 + key6 * -291900814 + square * -1931083776
        // Only a result of exactly 1 registers here; any other value goes through
        // configureFallback, which still ends in a registerAll call.
        if (789042555 * key4 - 1205338112 + -1364710777 * key2 + mask3 * 1076876666 + 1076876666 * mask5 +
            -1076876666 * mask6 + -287834112 * key1 + -667418624 * key3 + -145752064 * key6 + 1116340224 * square +
            mix * mix * -1558839296 != 1
        ) {
            return configureFallback(args)
        }
        // The builder cast has no ?, so a null in slot 1 throws before any handler is registered.
        val registrar = args[0] as TransitionRegistrar?
        val builder = args[1] as StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Running>
        // Each handler keeps this builder so that it can call transitionTo on it when its event
        // arrives.
        val acceptTransition = AcceptTransitionLambda(builder)
        val matchers = StateMachine.Matcher
        // Matcher.any with a class matches any event that is an instance of that class; handlers
        // are registered in the order Loading, Canceled, Failed.
        builder.on(matchers.any(AuthenticationFlow.Canceler.Loading::class.java), acceptTransition)
        val canceledTransition = CharTransitionLambda(builder)
        builder.on(matchers.any(AuthenticationFlow.Canceler.Canceled::class.java), canceledTransition)
        val failedTransition = TryTransitionLambda(builder)
        builder.on(matchers.any(AuthenticationFlow.Canceler.Failed::class.java), failedTransition)
        val current = counter
        // This reduces to counter + 25 mod 128; a counter of 1 gives 26.
        shadowCounter = (((current or 0x19) shl 1) - (current xor 0x19)) % 128
        return null
    }
}
