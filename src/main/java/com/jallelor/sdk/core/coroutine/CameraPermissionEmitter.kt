/*
 * Reports a denied camera permission by emitting a failure outcome, which carries a
 * CameraPermissionException built from the activity, through the session's title.
 */
package com.jallelor.sdk.core.coroutine

import com.jallelor.sdk.api.exception.CameraPermissionException
import com.jallelor.sdk.core.state.Outcome2

internal class CameraPermissionEmitter(private val activity: VerificationActivity) {
    /**
     * If the session is null, this throws UninitializedPropertyAccessException before anything is
     * emitted.
     */
    suspend fun emit() {
        // The session is a lateinit property of the activity
        (VerificationActivity.getSession(activity)
            ?: throw UninitializedPropertyAccessException("lateinit property  has not been initialized")).title.emit(
            Outcome2.Failure(
                CameraPermissionException(activity)
            )
        )
    }
}
