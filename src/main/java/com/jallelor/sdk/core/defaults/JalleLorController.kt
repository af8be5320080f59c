package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.CameraException
import com.jallelor.sdk.api.exception.CameraPermissionException
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.api.exception.NetworkException
import com.jallelor.sdk.core.state2.CancelReason

/**
 * The first commit's JalleLorController, so far only its companion: the keys of a session's
 * outcome, which api/NativeBridge gives the page. The class itself drives the capture session and
 * waits in src/pending/java/com/jallelor/sdk/core/defaults/JalleLorController.kt with the engine's
 * types (CaptureSessionFactory, CaptureSession, SessionListener, ...); its lines join this file then.
 */
class JalleLorController private constructor() {

    companion object {
        /**
         * Exhaustive when, so a new CancelReason constant fails to compile until it gets a key.
         */
        internal fun cancelReasonKey(reason: CancelReason): String = when (reason) {
            CancelReason.INTEGRATION -> "canceled_integration"
            CancelReason.USER -> "canceled_user"
        }

        /**
         * The first matching branch wins, and any other JalleLorException maps to "error_client".
         */
        internal fun errorKey(error: JalleLorException): String = when (error) {
            is CameraException -> "error_camera"
            is CameraPermissionException -> "error_camera_permission_denied"
            is NetworkException -> "error_network"
            else -> "error_client"
        }
    }
}
