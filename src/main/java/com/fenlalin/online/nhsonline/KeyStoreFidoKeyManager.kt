/*
 * Manages one EC signing key per user in the Android Keystore, where each username maps to a
 * single alias derived from keyIdPrefix. generateKeyPair creates the key under that alias, and the
 * getters read the certificate, public key or private key back from a freshly loaded keystore.
 * getKeyPair also checks that the private key can still start a signature, and returns null when
 * it can't. Checked security exceptions are rewrapped as RuntimeException, except in deleteKey,
 * which raises GenericFidoException.
 */
package com.fenlalin.online.nhsonline

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.fenlalin.online.nhsonline.fidoclient.exceptions.GenericFidoException
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.UnrecoverableKeyException
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec

class KeyStoreFidoKeyManager(
    val keyIdPrefix: String = "com.fenlalin.online.nhsonline.fidouafclient.keystore.key"
) : KeyManager {

    val curveName = "secp256r1"
    val signatureAlgorithm = "SHA256withECDSA"
    val keyStoreProvider = "AndroidKeyStore"

    override fun keyAliasFor(username: String): String {
        // Example: username "alice" gives the prefix followed by "_alice", so the same username
        // always reaches the same entry.
        return "${keyIdPrefix}_$username"
    }

    override fun getKeyPair(username: String): KeyPair? {
        try {
            val publicKey: PublicKey = getPublicKey(username)
            // AndroidKeyStore entries take no password, hence the null.
            val privateKey: PrivateKey = getKeyStore().getKey(keyAliasFor(username), null) as PrivateKey
            // A key that still exists but can no longer sign yields null rather than an exception.
            if (!isKeyUsable(privateKey)) {
                return null
            }
            return KeyPair(publicKey, privateKey)
        } catch (e: GeneralSecurityException) {
            throw RuntimeException(e)
        }
    }

    override fun getPublicKey(username: String): PublicKey {
        return getCertificate(username).publicKey
    }

    override fun getCertificate(username: String): X509Certificate {
        try {
            // The keystore returns null for an unknown alias, so this cast throws instead of
            // returning null.
            return getKeyStore().getCertificate(keyAliasFor(username)) as X509Certificate
        } catch (e: KeyStoreException) {
            throw RuntimeException(e)
        }
    }

    override fun generateKeyPair(username: String, requiresAuthenticator: Boolean): KeyPair {
        try {
            val keyAlias = keyAliasFor(username)
            val kpg: KeyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, keyStoreProvider)
            // The key is limited to signing; SHA-256, SHA-384 and SHA-512 digests are allowed even
            // though signatureAlgorithm uses only SHA-256.
            val builder = KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(ECGenParameterSpec(curveName))
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                .setUserAuthenticationRequired(requiresAuthenticator)

            // The attestation challenge and biometric invalidation are set only on Android P and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                builder.setAttestationChallenge(ByteArray(16))
                // Enrolling new biometrics then makes the key permanently invalid, which
                // isKeyUsable sees as an InvalidKeyException.
                builder.setInvalidatedByBiometricEnrollment(true)
            }
            kpg.initialize(builder.build())
            // The provider stores the new pair under keyAlias as it generates it, so later lookups
            // by username find it.
            return kpg.generateKeyPair()
        } catch (e: GeneralSecurityException) {
            throw RuntimeException(e)
        }
    }

    @Throws(KeyStoreException::class, NoSuchAlgorithmException::class, UnrecoverableKeyException::class)
    override fun getPrivateKey(username: String): PrivateKey {
        return getKeyStore().getKey(keyAliasFor(username), null) as PrivateKey
    }

    override fun deleteKey(username: String) {
        try {
            getKeyStore().deleteEntry(keyAliasFor(username))
        } catch (e: KeyStoreException) {
            throw GenericFidoException(e)
        }
    }

    /**
     * Builds and loads a new KeyStore instance on every call; load(null) initialises
     * AndroidKeyStore without an input stream.
     */
    fun getKeyStore(): KeyStore {
        try {
            val keyStore = KeyStore.getInstance(keyStoreProvider)
            keyStore.load(null)
            return keyStore
        } catch (e: GeneralSecurityException) {
            throw RuntimeException(e)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    fun isKeyUsable(privateKey: PrivateKey): Boolean {
        return try {
            Signature.getInstance(signatureAlgorithm).apply {
                initSign(privateKey)
            }
            true
        } catch (ex: InvalidKeyException) {
            false
        }
    }
}
