package com.jallelor.sdk.core.request

import com.jallelor.sdk.core.defaults.Defaults

class DefaultRequestFactory(private val url: String) : RequestFactory {
    // Internal counters updated on each call; they do not change the created request.
    private var primaryState : Int = 1
    private var secondaryState : Int = 0
    /**
     * Each call builds a new WebSocketClient to the url from the given token and prove request; the counter
     * update leaves it untouched.
     */
    override fun createRequest(token: String, proveRequest: Defaults.ProveRequest): SocketHandler = WebSocketClient(url, token, proveRequest).also { primaryState = (secondaryState + 47) % 128
    }
}
