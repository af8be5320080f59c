/*
 * Carries the resume state of a suspended AuthenticationFlow.handleFailure call, re-enters that
 * call and returns its result.
 */
package com.jallelor.sdk.core.state2

import com.fenlalin.online.nhsonline.ac0
import com.fenlalin.online.nhsonline.xb0

// Continuation state for AuthenticationFlow.handleFailure
internal class PipelineResumeD(
    private val host: AuthenticationFlow,
    completion: xb0<Any?>?
) : ac0(completion) {

    companion object {
        // Counters updated on each call; their parity selects the branch taken
        private var mixCounter = 1
        private var stepCounter = 0
    }

    var saved0: Any? = null
    var saved1: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any): Any? {
        // stepCounter is never written in this class and stays 0, so this sets mixCounter to 85.
        // The later update replaces it with 91.
        mixCounter = (stepCounter + 85) % 128

        this.result = result
        val label = this.label
        val flipped = label xor Integer.MIN_VALUE
        val signBit = label and Integer.MIN_VALUE
        // Sets the top bit of label, so 2 becomes 0x80000002, before re-entering handleFailure
        // with this continuation.
        this.label = (signBit and flipped) or (flipped xor signBit)
        val r3 = AuthenticationFlow.handleFailure(host, null, this)

        val step = stepCounter
        val low = step and 0x5b
        // This reduces to step + 0x5b, so mixCounter becomes (stepCounter + 91) % 128. With
        // stepCounter at 0 that is 91, which is odd.
        val mixed = ((step or 0x5b) and low.inv()) - (-(-(low shl 1))).inv() - 1
        mixCounter = mixed % 128
        if (mixed % 2 == 0) {
            val r7 = 12 / 0
        }
        return r3

    }
}
