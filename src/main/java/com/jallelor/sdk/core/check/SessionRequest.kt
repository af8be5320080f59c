package com.jallelor.sdk.core.check

/** The server's session request: the check its frames are analysed for. */
interface SessionRequest {
    val analyzerConfig: AuthMode
}
