/*
 * Forwards listener callbacks to SessionManager, turning UI state changes into setUiState calls
 * and errors into posted events.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.motion.SessionManager
import com.jallelor.sdk.core.state.StateListener

internal class UiStateHandler : StateListener {
    override fun onUiStateChanged(state: JalleLor.UIState) = SessionManager.setUiState(state)
    override fun onError(event: JalleLor.Event) = SessionManager.postEvent(event)
}
