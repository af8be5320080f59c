package com.jallelor.sdk.core.keystore

import android.provider.Settings
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import biometric.SoftwareAndroidKeyStore
import com.jallelor.sdk.core.crypto.CryptoProvider
import com.jallelor.sdk.core.crypto.EcdhGcmCipher
import com.jallelor.sdk.core.device.DeviceIds
import com.jallelor.sdk.core.keystore2.KeyStoreChecker
import java.security.Key
import java.security.KeyFactory
import java.security.KeyFactorySpi
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.Provider
import java.security.PublicKey
import java.security.Security
import java.security.spec.KeySpec
import java.security.spec.X509EncodedKeySpec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the device key rests on: one key kept, its hardware answer, the ECDH/AES-GCM cipher, the device id. */
@RunWith(RobolectricTestRunner::class)
class DeviceKeyRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun keyStore() = SoftwareAndroidKeyStore.install()

    @Test
    fun keyIsKeptAcrossSignersUntilItsAliasGoes() {
        val first = deviceKeySigner(app)
        val second = deviceKeySigner(app)
        assertArrayEquals(first.publicKey.der, second.publicKey.der)
        assertTrue(verifies(keyOf(second.publicKey.der), byteArrayOf(1), first.sign(byteArrayOf(1))))

        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.deleteEntry("com.jallelor.sdk")
        assertFalse(deviceKeySigner(app).publicKey.der.contentEquals(first.publicKey.der))
    }

    @Test
    fun checkerAnswersHardwareFromTheKeysInfo() {
        deviceKeySigner(app)
        val key = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getKey("com.jallelor.sdk", null) as PrivateKey
        Security.addProvider(KeyInfoProvider())
        val checker = KeyStoreChecker(noSettings(), KeyInfoProvider.NAME)
        fun answerAt(level: Int) = KeyInfoProvider.run { securityLevel = level; checker.wrapPrivateKey(key) }

        try {
            assertEquals(CryptoProvider.HARDWARE, answerAt(KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT))
            assertEquals(CryptoProvider.HARDWARE, answerAt(KeyProperties.SECURITY_LEVEL_STRONGBOX))
            assertEquals(CryptoProvider.SOFTWARE, answerAt(KeyProperties.SECURITY_LEVEL_SOFTWARE))
        } finally {
            Security.removeProvider(KeyInfoProvider.NAME)
        }
        // The stand-in Keystore gives no KeyInfo: an unread KeyInfo is SOFTWARE, as the signer reports it.
        assertEquals(CryptoProvider.SOFTWARE, deviceKeySigner(app).signer)
    }

    @Test
    fun cipherRoundTripsBetweenAgreeingPartiesAndRefusesATamperedCiphertext() {
        val client = EcdhGcmCipher()
        val server = EcdhGcmCipher()
        client.saveToPath(server.getPublicKey(), "session")
        server.saveToPath(client.getPublicKey(), "session")

        val message = client.wrapKey("frame key".toByteArray())
        assertEquals("frame key", String(server.decryptBlock(message.iv, message.ciphertext)!!))
        val tampered = message.ciphertext.copyOf().also { it[0] = (it[0] + 1).toByte() }
        assertThrows(Exception::class.java) { server.decryptBlock(message.iv, tampered) }

        // Another info derives another key.
        server.saveToPath(client.getPublicKey(), "other")
        assertThrows(Exception::class.java) { server.decryptBlock(message.iv, message.ciphertext) }
    }

    @Test
    fun deviceIdIsAStableHashOfTheAndroidId() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        val id = DeviceIds.getDeviceId(app)
        assertEquals(sha256Hex("a1b2c3ExampleVendor"), id)
        assertEquals(id, DeviceIds.getDeviceId(app))

        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "d4e5f6")
        assertNotEquals(id, DeviceIds.getDeviceId(app))
    }

    private fun sha256Hex(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun keyOf(der: ByteArray): PublicKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(der))

    /** A provider whose KeyFactory reads a key's KeyInfo at [securityLevel], as a device's Keystore reports it. */
    class KeyInfoProvider : Provider(NAME, "1.0", "KeyInfo at a given security level") {
        init {
            put("KeyFactory.EC", Factory::class.java.name)
        }

        class Factory : KeyFactorySpi() {
            override fun <T : KeySpec> engineGetKeySpec(key: Key, keySpec: Class<T>): T = keySpec.cast(
                KeyInfo(
                    "com.jallelor.sdk", securityLevel != KeyProperties.SECURITY_LEVEL_SOFTWARE,
                    KeyProperties.ORIGIN_GENERATED, 256, null, null, null, KeyProperties.PURPOSE_SIGN,
                    arrayOf(), arrayOf(), arrayOf(KeyProperties.DIGEST_SHA256), arrayOf(),
                    false, 0, 0, false, false, false, false, false, false, securityLevel, 0,
                ),
            )

            override fun engineGeneratePublic(keySpec: KeySpec) = throw UnsupportedOperationException()
            override fun engineGeneratePrivate(keySpec: KeySpec) = throw UnsupportedOperationException()
            override fun engineTranslateKey(key: Key) = throw UnsupportedOperationException()
        }

        companion object {
            const val NAME = "KeyInfoTest"
            var securityLevel = KeyProperties.SECURITY_LEVEL_SOFTWARE
        }
    }
}
