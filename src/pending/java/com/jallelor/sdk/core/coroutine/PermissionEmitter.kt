/*
 * Wraps a CameraPermissionException built from the activity in Outcome2.Failure and emits it
 * through session.title.
 */
package com.jallelor.sdk.core.coroutine

import com.jallelor.sdk.api.exception.CameraPermissionException
import com.jallelor.sdk.core.state.Outcome2

suspend fun VerificationActivity.emitPermissionFailure() {
    val failure = Outcome2.Failure(CameraPermissionException(this))
    session.title.emit(failure)
}
