package com.jallelor.sdk.api.exception

/**
 * The SDK's failures. [reason] is the localized text shown for the failure; the message or cause
 * says what happened.
 */
open class JalleLorException : Exception {

    val reason: String

    constructor(reason: String, message: String) : super(message) {
        this.reason = reason
    }

    constructor(reason: String, cause: Throwable) : super(cause) {
        this.reason = reason
    }
}
