/*
 * Generates an EC key pair on construction, derives a shared AES key from a peer's public key, and
 * encrypts or decrypts byte blocks with AES-GCM under it. The X.509 public key from getPublicKey
 * goes to the peer, and the peer's key comes back through saveToPath. saveToPath runs ECDH and an
 * HMAC-SHA256 extract-and-expand step to set aesKey. saveToPath must run before wrapKey or
 * decryptBlock, because aesKey is lateinit until then.
 */
package com.jallelor.sdk.core.crypto

import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.util.logTag
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

// ECDH (secp256r1) key agreement with an HKDF-derived AES-GCM key
class EcdhGcmCipher : CryptoEngine {
    /**
     * PKCS#8 encoding of the private key, parsed back into a key object on each saveToPath call.
     */
    private lateinit var privateKey : ByteArray
    /**
     * X.509 encoding of the public key, the same format saveToPath expects for the peer's key.
     */
    private lateinit var publicKey : ByteArray
    private fun generateKeyPair()  {
        var keyPairGenerator = KeyPairGenerator.getInstance("EC")
        keyPairGenerator.initialize(ECGenParameterSpec("secp256r1"))
        val keyPair = keyPairGenerator.generateKeyPair()
        privateKey = keyPair.private.encoded
        publicKey = keyPair.public.encoded
    }
    private fun generateIv() : ByteArray {
        val iv = ByteArray(16)
        SecureRandom().nextBytes(iv)
        return iv
    }

    override fun getPublicKey() : ByteArray  {
        return publicKey
    }
    /**
     * info is the HMAC key over the ECDH secret, giving a PRK. The PRK then keys a second HMAC
     * over the single byte 1, and that output becomes the AES key. Calling this again replaces
     * aesKey.
     */
    override fun saveToPath(pk: ByteArray, info: String) {
        val kf = KeyFactory.getInstance("EC")
        val ownPrivateKey   = kf.generatePrivate(PKCS8EncodedKeySpec(privateKey))
        val otherPublicKey  = kf.generatePublic(X509EncodedKeySpec(pk))
        val keyAgreement = KeyAgreement.getInstance("ECDH")
        keyAgreement.init(ownPrivateKey)
        keyAgreement.doPhase(otherPublicKey, true)
        val secret = keyAgreement.generateSecret()

        // HKDF
        val prkMac = Mac.getInstance("HmacSHA256")
        prkMac.init(SecretKeySpec(info.toByteArray(), "HmacSHA256"))
        val prk = prkMac.doFinal(secret)
        val okmMac = Mac.getInstance("HmacSHA256")
        okmMac.init(SecretKeySpec(prk, "HmacSHA256"))
        // An empty update adds no input, so the expand step hashes only the counter byte 1.
        okmMac.update(byteArrayOf())
        okmMac.update(1)
        val okm = okmMac.doFinal()
        // HMAC-SHA256 output is 32 bytes, so the whole output is kept and gives an AES-256 key.
        aesKey = SecretKeySpec(okm.copyOfRange(0, 32), "AES")
    }

    private lateinit var aesKey: SecretKeySpec
    override fun wrapKey(khPlain: ByteArray): EncryptedMessage {
        return encryptAesGcm(khPlain)
    }
    override fun decryptBlock(iv: ByteArray, ciphertext: ByteArray) : ByteArray? {
        return decryptAesGcm(iv, ciphertext)
    }
    /**
     * Each call uses a fresh random IV, and GCM appends its 128-bit tag to the ciphertext. For
     * example, 32 plaintext bytes give 48 ciphertext bytes.
     */
    private fun encryptAesGcm(plain: ByteArray): EncryptedMessage {
        try {
            val iv = generateIv()
            val gcmParameterSpec = GCMParameterSpec(128, iv)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, gcmParameterSpec)
            val ciphertext = cipher.doFinal(plain)
            return EncryptedMessage(iv, ciphertext)
        } catch (e : Exception) {
            Logger.info(logTag(), "Error encrypting: ${e.message}")
            // The cause is only logged, and the caller receives an Exception without it.
            throw Exception()
        }
    }

    private fun decryptAesGcm(iv : ByteArray, ciphertext: ByteArray) : ByteArray? {
        try {
            val gcmParameterSpec = GCMParameterSpec(128, iv)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // A tag mismatch from altered data, a wrong IV or a different key fails in doFinal and
            // is rethrown below.
            cipher.init(Cipher.DECRYPT_MODE, aesKey, gcmParameterSpec)
            return cipher.doFinal(ciphertext)
        } catch (e : Exception) {
            Logger.info(logTag(), "Error decrypting: ${e.message}")
            throw Exception()
        }
    }
    /**
     * The key pair exists right after construction, so getPublicKey works at once, but aesKey does
     * not exist yet.
     */
    init {
        generateKeyPair()
    }

    /**
     * Arrays compare by identity by default, so equals and hashCode use array contents instead.
     */
    data class EncryptedMessage(val iv: ByteArray, val ciphertext: ByteArray) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EncryptedMessage) return false
            if (!iv.contentEquals(other.iv)) return false
            if (!ciphertext.contentEquals(other.ciphertext)) return false
            return true
        }

        override fun hashCode(): Int {
            var result = iv.contentHashCode()
            result = 31 * result + ciphertext.contentHashCode()
            return result
        }
    }
}
