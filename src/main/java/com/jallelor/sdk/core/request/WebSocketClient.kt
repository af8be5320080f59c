/*
 * Adapts a WebSocketConnection into the SocketHandler interface. setListener hands the connection
 * a ClientListener, which relays socket events to the given callback and updates the open flag
 * that isOpen reports. Sends of text or bytes go straight to the connection. isOpen stays false
 * until setListener has opened the session and onOpen has fired.
 */
package com.jallelor.sdk.core.request

import com.jallelor.sdk.core.defaults.Defaults
import com.jallelor.sdk.core.json.RequestBuilders
import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.socket.WebSocketConnection
import com.jallelor.sdk.core.util.logTag
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.Response
import okio.ByteString

internal class WebSocketClient(
    url: String,
    token: String,
    proveRequest: Defaults.ProveRequest,
    private val session: WebSocketConnection = RequestBuilders.createHttpCall(url, token, proveRequest)
) : SocketHandler {

    /**
     * True only after onOpen, and false again once sendText closes it, or after closing or failure.
     */
    private var open = false
    /**
     * Holds the last callback given to setListener, but events go to the callback captured by
     * ClientListener, not to this field.
     */
    private var listener: SocketHandler.SocketCallback? = null

    /**
     * Writes the outer client's open flag from the socket callbacks, so isOpen reflects connection
     * events.
     */
    private class ClientListener(
        private val client: WebSocketClient,
        private val listener: SocketHandler.SocketCallback
    ) : WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            client.open = true
            logTag()
            listener.onConnected()
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            client.open = false
            logTag()
            listener.onDisconnected()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            client.open = false
            logTag()
            val error = t.localizedMessage
            Logger.info(logTag(), "Error: ${t.message ?: ""}")
            // A failure with no message reports an empty string to the callback.
            listener.onError(t.message ?: "")
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            // Leaves open unchanged, so isOpen still reports true until onClosed or onFailure
            // follows.
            listener.onClosing(reason)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            super.onMessage(webSocket, bytes)
            // Binary frames are forwarded as a byte array; text frames reach the base class's
            // onMessage, which isn't overridden here, so they never reach the callback.
            listener.onMessage(bytes.toByteArray())
        }
    }

    override fun sendText(text: String?) {
        // The socket no longer counts as open once this is called.
        open = false
        session.sendText(text)
    }

    override fun setListener(callback: SocketHandler.SocketCallback) {
        listener = callback
        // Each call passes a new ClientListener to session.open.
        session.open(ClientListener(this, callback))
    }

    override fun isOpen(): Boolean {
        return open
    }

    override fun sendBytes(bytes: ByteArray) {
        session.sendBytes(bytes)
    }
}
