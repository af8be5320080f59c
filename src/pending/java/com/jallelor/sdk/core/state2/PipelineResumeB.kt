/*
 * Keeps the resume state for a suspended AuthenticationFlow.runWithRequest call, re-enters that
 * call from invokeSuspend and returns what it returns.
 */
package com.jallelor.sdk.core.state2

import com.fenlalin.online.nhsonline.ac0
import com.fenlalin.online.nhsonline.xb0

// Continuation state for AuthenticationFlow.runWithRequest
internal class PipelineResumeB(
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
        // stepCounter becomes (mixCounter + 17) % 128. mixCounter starts at 1 and only moves by 80
        // mod 128 per call, so it stays odd, and this sum stays even and takes the second path
        // below.
        val mixed = mixCounter + 17
        stepCounter = mixed % 128
        val parity = mixed % 2
        this.result = result
        val label = this.label
        if (parity != 0) {
            this.label = (label and Integer.MIN_VALUE) or (label xor Integer.MIN_VALUE)
            AuthenticationFlow.runWithRequest(host, null, this)
            throw NullPointerException()
        }
        // flipped is label xor the top bit. The combination sets the top bit and keeps the rest,
        // so 5 becomes 0x80000005.
        val flipped = (0x7fffffff and label) or (label.inv() and Integer.MIN_VALUE)
        val signBit = label and Integer.MIN_VALUE
        this.label = (signBit and flipped) or (flipped xor signBit)
        val cd = AuthenticationFlow.runWithRequest(host, null, this)
        val step = stepCounter
        val low = step and 0x3f
        val high = step or 0x3f
        // This reduces to stepCounter + 0x3f, so mixCounter becomes (stepCounter + 63) % 128. For
        // example, 18 gives 81.
        mixCounter = (((low or high) shl 1) - (high xor low)) % 128
        return cd
    }
}
