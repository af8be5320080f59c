/*
 * Turns each emitted value into an event on the owner's machine, fetched through
 * AuthenticationFlow.getMachine. Failure and Idle each lead to one call to f on that machine, and
 * other values lead only to counter updates. Before branching, emit casts the value and makes a
 * StringResolver call on source. It returns Unit whenever nothing throws.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.defaults.ExtendsHelper
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.state.ResultState
import com.jallelor.sdk.core.support.StringResolver
import com.fenlalin.online.nhsonline.fd0
import com.fenlalin.online.nhsonline.w51
import com.fenlalin.online.nhsonline.xb0

/**
 * Collects [ResultState] emissions and feeds them to the state machine of [owner]:
 * a [ResultState.Failure] becomes [AuthenticationFlow.Canceler.Failed] carrying its exception,
 * a [ResultState.Idle] becomes [AuthenticationFlow.Canceler.Done]. Other states are ignored.
 */
class ErrorEventEmitter(
    private val source: fd0,
    private val owner: AuthenticationFlow
) : w51 {

    /**
     * value must be a ResultState or null; any other type makes the cast throw ClassCastException,
     * and null matches neither branch.
     */
    override fun emit(value: Any?, continuation: xb0): Any? {
        val current = shadowCounter
        val masked = current and 0x55
        val merged = (current xor 0x55) or masked
        // masked + merged equals shadowCounter + 85, so counter becomes that mod 128; 0 gives 85.
        counter = ((masked and merged) + (merged or masked)) % 128
        val state = value as ResultState?
        val sourceArgs = arrayOf<Any?>(source)
        val firstKey = ClientLuxOuterClass.nextInt()
        val secondKey = ClientLuxOuterClass.nextInt()
        val thirdKey = ClientLuxOuterClass.nextInt()
        val resolved = StringResolver.resolve(
            ClientLuxOuterClass.nextInt(), secondKey, firstKey, sourceArgs, thirdKey, -1641347685, 1641347685
        ) as String?
        if (state is ResultState.Failure) {
            // The machine is fetched from owner on each Failure emission rather than held by this
            // object.
            val machine = AuthenticationFlow.getMachine(owner)
            val failureArgs = arrayOf<Any?>(state)
            val exceptionKey = ExtendsHelper.nextInt()
            val exceptionKey1 = ExtendsHelper.nextInt()
            val exceptionKey2 = ExtendsHelper.nextInt()
            // The exception is extracted from the Failure through a dispatch call. The cast throws
            // if that returns anything other than an JalleLorException.
            val exception = ResultState.Failure.dispatch(
                2006969657, exceptionKey, ExtendsHelper.nextInt(), exceptionKey1, -2006969655, exceptionKey2, failureArgs
            ) as JalleLorException
            machine.f(AuthenticationFlow.Canceler.Failed(exception))
            counter = (shadowCounter + 107) % 128
        } else if (state is ResultState.Idle) {
            val before = shadowCounter
            // This reduces to shadowCounter + 99 mod 128.
            counter = ((((before xor 0x63) or (before and 0x63)) shl 1) -
                (-((before.inv() and 0x63) or (before and 0x63.inv()))).inv() - 1) % 128
            // Done carries no data, so nothing from the Idle value is read.
            AuthenticationFlow.getMachine(owner).f(AuthenticationFlow.Canceler.Done)
            val after = shadowCounter
            // doubled plus negated equals shadowCounter + 125, which is stored in counter mod 128.
            val doubled = ((after xor 0x7d) or (after and 0x7d)) shl 1
            val negated = -((after.inv() and 0x7d) or (after and 0x7d.inv()))
            counter = ((doubled and negated) + (negated or doubled)) % 128
        }
        val unit = Unit
        val last = counter
        // Every path ends here: shadowCounter becomes counter + 113 mod 128, so 85 gives 198 % 128
        // = 70.
        shadowCounter = (((last or 0x71) shl 1) - ((last.inv() and 0x71) or (last and 0x71.inv()))) % 128
        return unit
    }

    companion object {
        private var counter = 1
        private var shadowCounter = 0
    }
}
