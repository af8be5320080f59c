package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.defaults.NonceSource

/**
 * The seed ThemeJson's dispatch calls read (animation2/ThemeJson). The first commit holds no
 * MachineInitializer; the seed is the process's CPU time, as [NonceSource] reads it (the table's
 * case is the same whatever the seed).
 */
object MachineInitializer {
    @JvmStatic
    fun dispatchKey(): Int = NonceSource.nonce()
}
