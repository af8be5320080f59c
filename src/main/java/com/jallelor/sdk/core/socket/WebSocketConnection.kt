package com.jallelor.sdk.core.socket

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString

/** An OkHttp WebSocket not yet opened: [open] connects it, the other calls act on the open socket. */
class WebSocketConnection(private val client: OkHttpClient, private val request: Request) {
    private var socket: WebSocket? = null

    fun open(listener: WebSocketListener) {
        socket = client.newWebSocket(request, listener)
    }

    fun sendBytes(bytes: ByteArray) {
        socket?.send(bytes.toByteString())
    }

    /** Closes normally, with [text] as the reason (OkHttp's close takes a nullable reason). */
    fun sendText(text: String?) {
        socket?.close(1000, text)
    }
}
