package com.jallelor.sdk.core.request

/**
 * One connection to the verification server. Nothing connects until [setListener] is called; the
 * server's binary messages and the connection's changes reach the [SocketCallback].
 */
interface SocketHandler {
    /** The session's last word: the connection closes with [text] as its reason. */
    fun sendText(text: String?)

    fun setListener(callback: SocketCallback)

    fun isOpen(): Boolean

    fun sendBytes(bytes: ByteArray)

    interface SocketCallback {
        fun onConnected()

        fun onDisconnected()

        fun onError(message: String)

        fun onClosing(reason: String)

        fun onMessage(bytes: ByteArray)
    }
}
