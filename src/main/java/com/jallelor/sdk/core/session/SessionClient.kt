package com.jallelor.sdk.core.session

import android.content.Context

/**
 * The engine's (state2/AuthenticationFlow's) client of the verification server at the base URL, for the SDK's client
 * version: the engine prepares and then starts it as it is created. No file says more of it than these calls;
 * the session's transport is json/CaptureSession over request/WebSocketClient, which holds the token the engine does not.
 */
class SessionClient(context: Context, version: String, baseUrl: String) {
    fun prepare() = Unit

    fun start() = Unit
}
