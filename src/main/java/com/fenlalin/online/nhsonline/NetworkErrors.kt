package com.fenlalin.online.nhsonline

/** WebView error descriptions that mean the device has no usable connection. */
object NetworkErrors {
    val descriptions = setOf(
        "net::ERR_INTERNET_DISCONNECTED",
        "net::ERR_NAME_NOT_RESOLVED",
        "net::ERR_ADDRESS_UNREACHABLE",
        "net::ERR_CONNECTION_TIMED_OUT",
        "net::ERR_TIMED_OUT",
        "net::ERR_NETWORK_CHANGED",
    )
}
