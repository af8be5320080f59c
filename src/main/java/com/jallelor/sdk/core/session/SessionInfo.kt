package com.jallelor.sdk.core.session

/** The running session as the engine's bus holds it (state2/AuthenticationFlow tags submissions with [identifier]). */
data class SessionInfo(val identifier: String?)
