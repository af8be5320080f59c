package com.jallelor.sdk.core.encoding

/** Encodes a payload for sending (state2/AuthenticationFlow's JSON encoder); null: nothing to send. */
interface Encoder<T> {
    fun encode(payload: Encodable): T?
}
