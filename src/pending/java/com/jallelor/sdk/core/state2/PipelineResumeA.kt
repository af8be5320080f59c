/*
 * Holds the resume state for one suspended AuthenticationFlow.handleCase call and re-enters that
 * call when resumed.
 */
package com.jallelor.sdk.core.state2

import com.fenlalin.online.nhsonline.ac0
import com.fenlalin.online.nhsonline.xb0

// Continuation state for AuthenticationFlow.handleCase
internal class PipelineResumeA(
    private val host: AuthenticationFlow,
    completion: xb0<Any?>?
) : ac0(completion) {
    companion object {
        // Counters updated on each call; their parity selects the branch taken
        private var mixCounter = 1
        private var stepCounter = 0
    }

    /**
     * invokeSuspend writes only result among these slots, storing the resume value before
     * re-entering handleCase.
     */
    var saved0: Any? = null
    var saved1: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any): Any? {
        val step = stepCounter
        // sum.inv() + 2 * sum equals sum - 1, so mixCounter becomes (stepCounter + 81) % 128.
        // stepCounter starts at 0 and is never written in this class, so this is always 81, which
        // is odd.
        val sum = (step and 0x52) + (step or 0x52)
        val mixed = sum.inv() + (sum shl 1)
        mixCounter = mixed % 128
        val parity = mixed % 2
        this.result = result
        val label = this.label
        if (parity != 0) {
            // Sets the top bit of label and keeps the low 31 bits, so 1 becomes 0x80000001. It
            // then passes this continuation to handleCase and returns its result.
            this.label = (label and Integer.MIN_VALUE) or (label xor Integer.MIN_VALUE)
            return AuthenticationFlow.handleCase(host, null, this)
        }
        val flipped = label xor Integer.MIN_VALUE
        val signBit = label and Integer.MIN_VALUE
        this.label = (signBit and flipped) or (flipped xor signBit)
        AuthenticationFlow.handleCase(host, null, this)
        throw NullPointerException()
    }
}
