package com.jallelor.sdk.core.request

import com.jallelor.sdk.core.defaults.Defaults

/** Makes the connection of one verification session. */
interface RequestFactory {
    fun createRequest(token: String, proveRequest: Defaults.ProveRequest): SocketHandler
}
