/*
 * Returns its session flow from getMainSignal while stepping two counters that live in the
 * companion and are shared by all instances. Unlike the other providers here, it reads the field
 * directly, with no dispatch or exception path.
 */
package com.jallelor.sdk.core.config2

import com.jallelor.sdk.core.channel.MainSignalProvider
import kotlinx.coroutines.flow.MutableStateFlow

class SessionWrapper(private val session: MutableStateFlow<Any?>) : MainSignalProvider
{
    override fun getMainSignal(): MutableStateFlow<Any?> {
        val launch = state
        // (s and 118) + (s or 118) equals s + 118, so andLaunch is state + 117. From the initial 1
        // it is 118.
        val andLaunch = ((launch and 118) + (launch or 118) - 1).rem(128)
        savedState = andLaunch
        return session
            .also { val doubled = ((andLaunch xor 57) or (andLaunch and 57)) shl 1
                val negated = -((andLaunch.inv() and 57) or (andLaunch and 57.inv()))
                // doubled + negated equals andLaunch + 57, so after the first call state becomes
                // 175 % 128 = 47.
                state = ((doubled and negated) + (negated or doubled)).rem(128) } }


    companion object {
        private var savedState = 0
        private var state = 1
    }
}
