/*
 * Pushes Variant.Empty into the authentication flow's event stream each time launch is called.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.state.Variant

class EmptyEventLauncher(private val outer: AuthenticationFlow) {
    suspend fun launch() {
        outer.eventFlow.events().emit(Variant.Empty)
    }
}
