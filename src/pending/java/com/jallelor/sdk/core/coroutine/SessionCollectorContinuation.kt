/*
 * Forwards the given coroutine scope to attachListener from a suspending call.
 */
package com.jallelor.sdk.core.coroutine

import kotlinx.coroutines.CoroutineScope

suspend fun VerificationActivity.collectSession(scope: CoroutineScope) {
    attachListener(scope)
}
