package com.jallelor.sdk.core.pinning

import com.fenlalin.online.nhsonline.ev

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
        ev.a().also { builder ->
            pin.certs.forEach { p ->
                builder.a(pin.hostname, "sha256/$p")
            }
        }.b()
}
