package com.jallelor.sdk.core.json

import com.jallelor.sdk.core.defaults.Defaults
import com.jallelor.sdk.core.pinning.CertificatePinner
import com.jallelor.sdk.core.socket.WebSocketConnection
import okhttp3.OkHttpClient
import okhttp3.Request

object RequestBuilders {
    /**
     * The session's WebSocket at [url], its token sent as the upgrade request's bearer credential; over TLS
     * the server's certificate chain must hold a key pinned by the request's certificates (none: no pinning).
     */
    @JvmStatic
    fun createHttpCall(url: String, token: String, proveRequest: Defaults.ProveRequest): WebSocketConnection {
        val request = Request.Builder().url(url).header("Authorization", "Bearer $token").build()
        val pins = CertificatePinner.buildPins(CertificatePinner.CertificatePin(request.url.host, proveRequest.certificates.map { it.pin }.toSet()))
        return WebSocketConnection(OkHttpClient.Builder().certificatePinner(pins).build(), request)
    }
}
