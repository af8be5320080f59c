/*
 * Holds the resume state for AuthenticationFlow.resumeWithCase and re-enters that call on resume.
 * The companion also caches the runtime's maximum heap size for getMaxMemory.
 */
package com.jallelor.sdk.core.state2

import com.fenlalin.online.nhsonline.ac0
import com.fenlalin.online.nhsonline.xb0

// Continuation state for AuthenticationFlow.resumeWithCase
class PipelineResumeC(
    private val host: AuthenticationFlow,
    completion: xb0<Any?>?
) : ac0(completion) {

    companion object {
        // Counters updated on each call; their parity selects the branch taken
        private var mixCounter = 1
        private var stepCounter = 0
        /**
         * callCount counts getMaxMemory calls, and maxMemoryCache holds the last heap limit read.
         */
        @JvmField var callCount = 0
        @JvmField var maxMemoryCache = 0

        // Refreshes the cached heap limit once every 6786777 calls
        @JvmStatic
        fun getMaxMemory(): Int {
            // Because of the post-increment, the first call sees 0 and reads the heap limit. Calls
            // 2 through 6786777 return the cached value.
            val i = callCount++
            if (i % 6786777 != 0) {
                return maxMemoryCache
            }
            // Runtime.maxMemory() returns a Long, and toInt keeps only its low 32 bits, so a limit
            // above Int.MAX_VALUE is not kept as it is.
            maxMemoryCache = Runtime.getRuntime().maxMemory().toInt()
            return maxMemoryCache
        }
    }

    var result: Any? = null
    var label: Int = 0
    var saved0: Any? = null
    var saved1: Any? = null
    var saved2: Any? = null
    var saved3: Any? = null


    override fun invokeSuspend(result: Any): Any? {
        val gCntr = mixCounter
        val doubled = ((gCntr xor 0xd) or (gCntr and 0xd)) shl 1
        val negated = -((gCntr.inv() and 0xd) or (gCntr and 0xd.inv()))
        // This reduces to gCntr + 0xd. mixCounter is never written in this class and stays 1, so
        // stepCounter is set to 14 here and to 44 after the call.
        stepCounter = ((doubled and negated) + (negated or doubled)) % 128
        this.result = result
        val label = this.label
        // Sets the top bit of label and keeps the other 31 bits, then hands this continuation to
        // resumeWithCase.
        this.label = (label and Integer.MIN_VALUE) or ((0x7fffffff and label) or (label.inv() and Integer.MIN_VALUE))
        val gLBCF = AuthenticationFlow.resumeWithCase(host, null, this)
        val gcleir = mixCounter
        val low = gcleir and 0x2b
        stepCounter = (low + ((gcleir xor 0x2b) or low)) % 128
        return gLBCF
    }
}
