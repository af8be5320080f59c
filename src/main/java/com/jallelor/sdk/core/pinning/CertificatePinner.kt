package com.jallelor.sdk.core.pinning

import okhttp3.CertificatePinner as ev

object CertificatePinner {

    /**
     * Certs hold bare hashes; buildPins adds the "sha256/" prefix. As a Set, duplicate hashes
     * collapse.
     */
    data class CertificatePin(
        val hostname: String,
        val certs: Set<String>
    )

    // One "sha256/" pin per certificate hash, all bound to the same host.
    @JvmStatic
    fun buildPins(pin: CertificatePin): ev =
        ev.Builder().also { builder ->
            pin.certs.forEach { p ->
                builder.add(pin.hostname, "sha256/$p")
            }
        }.build()
}
