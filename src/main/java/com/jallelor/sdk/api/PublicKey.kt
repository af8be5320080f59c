package com.jallelor.sdk.api

/** The public half of the SDK's device key: X.509 DER bytes, and the same as PEM text. */
interface PublicKey {
    val der: ByteArray
    val pem: String
}
