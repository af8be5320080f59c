package com.jallelor.sdk.core.json

import com.jallelor.sdk.core.defaults.Defaults
import com.jallelor.sdk.core.socket.WebSocketConnection
import okhttp3.OkHttpClient
import okhttp3.Request

object RequestBuilders {
    /** The session's WebSocket at [url], its token sent as the upgrade request's bearer credential. */
    @JvmStatic
    fun createHttpCall(url: String, token: String, proveRequest: Defaults.ProveRequest): WebSocketConnection =
        WebSocketConnection(OkHttpClient(), Request.Builder().url(url).header("Authorization", "Bearer $token").build())
}
