/*
 * Lets OkHttp clean certificate chains through an X509TrustManager by handing the work to
 * Android's X509TrustManagerExtensions. The companion create builds the extensions and returns
 * null when their constructor throws IllegalArgumentException. clean passes the chain and hostname
 * to checkServerTrusted and returns the chain that call gives back. A CertificateException from
 * that check is rethrown as SSLPeerUnverifiedException.
 */
package com.fenlalin.online.nhsonline

import android.net.http.X509TrustManagerExtensions
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.CertificateChainCleaner

class TrustManagerCertificateChainCleaner(
    val trustManager: X509TrustManager,
    val x509TrustManagerExtensions: X509TrustManagerExtensions,
) : CertificateChainCleaner() {

    override fun clean(
        chain: List<Certificate>,
        hostname: String,
    ): List<Certificate> {
        @Suppress("UNCHECKED_CAST")
        val certificates = (chain as List<X509Certificate>).toTypedArray()
        return try {
            x509TrustManagerExtensions.checkServerTrusted(
                certificates,
                "RSA",
                hostname,
            )
        } catch (e: CertificateException) {
            // The original exception is kept as the cause, so its details remain after the change
            // of exception type.
            throw SSLPeerUnverifiedException(e.message).apply { initCause(e) }
        }
    }

    /**
     * Equality follows the identity of the wrapped trust manager, which matches hashCode's use of
     * identityHashCode.
     */
    override fun equals(other: Any?) = other is TrustManagerCertificateChainCleaner && other.trustManager === trustManager

    override fun hashCode() = System.identityHashCode(trustManager)

    companion object {

        fun create(trustManager: X509TrustManager): TrustManagerCertificateChainCleaner? {
            val extensions: X509TrustManagerExtensions? = try {
                X509TrustManagerExtensions(trustManager)
            } catch (e: IllegalArgumentException) {
                null
            }

            return extensions?.let { TrustManagerCertificateChainCleaner(trustManager, it) }
        }
    }
}
