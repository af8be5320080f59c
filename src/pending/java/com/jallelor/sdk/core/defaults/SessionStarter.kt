/*
 * Wraps the flag in a FlagEvent and emits it on the session's error channel.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.ControlFlowIdSource.FlagEvent

internal suspend fun startSession(engine: CameraSession, sendFlag: Boolean) {
    engine.getErrorChannel().emit(FlagEvent(sendFlag))
}
