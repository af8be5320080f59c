/*
 * Lets OkHttp negotiate ALPN through the SSLSockets API present from Android 10. buildIfSupported
 * returns an adapter only on that platform, and returns null anywhere else. configureProtocols
 * writes the protocol list before the handshake. getSelectedProtocol reads the negotiated result
 * afterwards.
 */
package com.fenlalin.online.nhsonline

import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLParameters
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform

internal class AlpnSocketAdapter : SocketAdapter {

    override fun isSupported(): Boolean = checkSupported()

    /**
     * Delegates to the platform, which accepts only sockets created by its own TLS provider.
     */
    override fun isSupportedSocket(sslSocket: SSLSocket): Boolean {
        return SSLSockets.isSupportedSocket(sslSocket)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        try {
            val applicationProtocol = sslSocket.applicationProtocol

            // Both null and the empty string mean that no protocol was negotiated, and both map to
            // null.
            if (applicationProtocol != null) {
                if (applicationProtocol != "")
                    return applicationProtocol
            }
            return null
        } catch (iae: UnsupportedOperationException) {
            return null
        }
    }

    override fun configureProtocols(
        sslSocket: SSLSocket, hostname: String?,
        protocols: List<Protocol>,
    ) {
        try {
            // Session tickets are switched on for every socket configured through this adapter.
            SSLSockets.setUseSessionTickets(sslSocket, true);

            val params: SSLParameters = sslSocket.sslParameters
            // Reads, edits and writes back the parameters, because changing the object alone would
            // not affect the socket.
            params.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
            sslSocket.sslParameters = params
        } catch (iae: IllegalArgumentException) {
            // Rethrown as IOException so the failure travels through the caller's usual
            // connection-error handling.
            throw IOException("Android internal error", iae)
        }
    }

    companion object {

        fun buildIfSupported(): SocketAdapter? {
            return if (checkSupported()) {
                AlpnSocketAdapter()
            } else {
                null
            }
        }

        fun checkSupported(): Boolean {
            // SDK level 29 (Q) is the first with SSLSockets; the isAndroid check also rules out
            // JVM runs.
            return Platform.isAndroid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        }
    }
}
