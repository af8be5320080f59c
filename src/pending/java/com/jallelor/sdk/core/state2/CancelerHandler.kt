/*
 * Delegates to the flow's canceler handling, always passing null as its argument.
 */
package com.jallelor.sdk.core.state2

class CancelerHandler(private val outer: AuthenticationFlow) {
    suspend fun handle() = outer.handleCanceler(null)
}
