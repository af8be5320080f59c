/*
 * Keeps one EC key pair under a fixed alias in the Android key store, loading it if the alias
 * exists and generating it otherwise. It exposes the public half wrapped, the private half wrapped
 * by keyDecryptor, and a transform that passes data and the private key to decryptor.decrypt.
 * Construction opens and resets the store, initializes keyDecryptor with an alias check, then sets
 * keyPair; any failure there becomes a CryptoException. A nested object caches a process start
 * time and refreshes it on a call-count cycle.
 */
package com.jallelor.sdk.core.keystore

import android.content.Context
import android.os.Build
import android.os.Process
import com.jallelor.sdk.core.keys.KeyDecryptor
import com.jallelor.sdk.core.crypto.CryptoException
import com.jallelor.sdk.core.crypto.CryptoProvider
import com.jallelor.sdk.core.crypto.WrappedPublicKey
import com.jallelor.sdk.core.state.KeyPairProvider
import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.security.SecureKeyStore
import com.jallelor.sdk.core.util.logTag
import java.security.KeyPair
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.PrivateKey

internal class KeyStoreSigner @Throws(CryptoException::class, KeyStoreException::class) constructor(
    context: Context,
    signerFactory: KeyStoreFactory,
    keyPairProvider: KeyPairProvider,
    private val keyDecryptor: SecureKeyStore,
    private val decryptor: KeyDecryptor
) : KeyStoreSource {

    /**
     * Set only by initKeyPair during construction; if it is never set, the constructor throws, so
     * a built instance always has it.
     */
    private lateinit var keyPair: KeyPair
    override fun getProvider(): WrappedPublicKey =
        WrappedPublicKey(keyPair.`public`)

    /**
     * Declared above the init block so it is assigned first, because Kotlin runs initializers in
     * textual order; placed below, signer would still be null at reset.
     */
    private val signer: KeyStoreWrapper = signerFactory.openKeyStore(ANDROID_KEY_STORE)

    /**
     * Every exception from decrypt, checked or not, is rethrown as CryptoException so callers
     * handle one type.
     */
    @Synchronized override fun transform(data: ByteArray): ByteArray = try {
        decryptor.decrypt(keyPair.private, data)
    } catch (e: Exception) {
        throw CryptoException(e)
    }

    @Synchronized override fun getFactory(): CryptoProvider =
        keyDecryptor.wrapPrivateKey(keyPair.private)

    init {
        val applicationContext = context.applicationContext
        try {
            signer.reset()
            // Passes checkKeyPairExists as a callback that reads the alias through the signer
            // reset just above.
            keyDecryptor.initialize(applicationContext, ::checkKeyPairExists)
            initKeyPair(applicationContext, keyPairProvider)
        } catch (e: Exception) {
            e.printStackTrace()
            // Wrapping here means construction fails outright rather than leaving keyPair unset.
            throw CryptoException(e)
        }
    }

    private fun loadKeyPair(): KeyPair = when {
        // Below API 28 the whole PrivateKeyEntry is read; from API 28 the key and certificate are
        // read separately.
        Build.VERSION.SDK_INT < Build.VERSION_CODES.P -> signer.loadPrivateKeyPair()
        else -> signer.loadKeyPairFromCertificate()
    }

    private fun initKeyPair(context: Context, keyPairProvider: KeyPairProvider) {
        keyPair = getOrCreateKeyPair(context, keyPairProvider)
        // Rejects a loaded or generated pair that lacks either half.
        if (keyPair.`public` == null) throw IllegalStateException("Public Key cannot be null")
        if (keyPair.private == null) throw IllegalStateException("Private Key cannot be null")
    }

    private fun generateKeyPair(context: Context, keyPairProvider: KeyPairProvider): KeyPair = try {
        // Generates under the same alias that loading reads, so later constructions take the load
        // path via containsAlias.
        KeyPairProvider.Generator.createPairInContext(
            keyPairProvider,
            context,
            ALGORITHM_EC,
            "com.jallelor.sdk",
            EC_SPEC,
            ANDROID_KEY_STORE
        )
    } catch (e: Exception) {
        throw CryptoException(e)
    }

    // used below API 28
    private fun KeyStoreWrapper.loadPrivateKeyPair(): KeyPair {
        try {
            return getEntry(KEY_ALIAS).run {
                // Only a PrivateKeyEntry is accepted; other entry types throw and end up wrapped
                // in CryptoException.
                when (entry) {
                    is KeyStore.PrivateKeyEntry -> KeyPair(
                        entry.certificate.publicKey,
                        entry.privateKey
                    )
                    else -> throw IllegalStateException("Unsupported Key type")
                }
            }
        } catch (e: Exception) {
            throw CryptoException(e)
        }
    }

    // used from API 28
    private fun KeyStoreWrapper.loadKeyPairFromCertificate(): KeyPair {
        try {
            return getKey(KEY_ALIAS).let { key ->
                val certificate = getCertificate(KEY_ALIAS)
                when (key) {
                    is PrivateKey -> KeyPair(
                        certificate.publicKey,
                        key
                    )
                    else -> throw IllegalStateException("Unsupported Key type")
                }
            }
        } catch (e: Exception) {
            throw CryptoException(e)
        }
    }

    /**
     * An existing key is always loaded, never replaced; generation happens only when the alias is
     * absent.
     */
    private fun getOrCreateKeyPair(context: Context, keyPairProvider: KeyPairProvider): KeyPair =
        if (signer.containsAlias(KEY_ALIAS)) loadKeyPair() else generateKeyPair(context, keyPairProvider)

    /**
     * Returns a boolean indicating if the key entry can be read from the key store or not
     */
    private fun checkKeyPairExists(): Boolean {
        // Only KeyStoreException yields false; other exceptions from getEntry reach the caller.
        return try {
            signer.getEntry(KEY_ALIAS)
            true
        } catch (e: KeyStoreException) {
            Logger.info(logTag(), e.localizedMessage)
            e.printStackTrace()
            false
        }
    }

    internal object TimeSource {
        var callCounter = 0
        var lastTimestamp = 0

        fun nextTimestamp(): Int {
            // The counter is tested before incrementing, so call 1 (counter 0) refreshes, calls 2
            // through 8857417 return the cached value, and call 8857418 refreshes again.
            val hasCounterReset = callCounter % 8857417 == 0
            callCounter += 1
            // Returns the cached value, which is 0 until the first refresh; the counters are plain
            // vars with no synchronization.
            hasCounterReset || return lastTimestamp
            // toInt truncates the Long millisecond value to 32 bits.
            lastTimestamp = Process.getStartElapsedRealtime().toInt()
            return lastTimestamp
        }
    }

    companion object {
        private const val ANDROID_KEY_STORE = "AndroidKeyStore"
        private const val KEY_ALIAS = "com.jallelor.sdk"
        private const val ALGORITHM_EC = "EC"
        private const val EC_SPEC = "secp256r1"
    }
}
