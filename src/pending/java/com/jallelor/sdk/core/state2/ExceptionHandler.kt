/*
 * Delegates to the flow's exception handling, always passing null as its argument.
 */
package com.jallelor.sdk.core.state2

class ExceptionHandler(private val outer: AuthenticationFlow) {
    suspend fun handle() = outer.handleException(null)
}
