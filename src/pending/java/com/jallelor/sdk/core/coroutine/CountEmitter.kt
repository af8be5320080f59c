/*
 * Sends the activity's current loopCount through session.sidebar with a suspending emit.
 */
package com.jallelor.sdk.core.coroutine

suspend fun VerificationActivity.emitCount() {
    session.sidebar.emit(loopCount)
}
