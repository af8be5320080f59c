/*
 * Emits a Result2.Status carrying the enabled flag into the owner's errorSink when invoked.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Result2

internal class CollectSuspendLambda(
    private val owner: CaptureController,
    private val enabled: Boolean
) {

    suspend fun invoke() {
        owner.errorSink.emit(Result2.Status(enabled))
    }
}
