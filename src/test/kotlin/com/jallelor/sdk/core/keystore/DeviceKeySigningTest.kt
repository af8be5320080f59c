package com.jallelor.sdk.core.keystore

import android.content.Context
import android.os.Build
import biometric.SoftwareAndroidKeyStore
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.check.AuthMode
import com.jallelor.sdk.core.crypto.CryptoProvider
import com.jallelor.sdk.core.defaults.ClientSession
import com.jallelor.sdk.core.defaults.SessionRequest
import com.jallelor.sdk.core.defaults.SessionSettings
import com.jallelor.sdk.core.device2.LabelledItem
import com.jallelor.sdk.core.keys.EcdsaSigner
import com.jallelor.sdk.core.keystore2.KeyPairFactory
import com.jallelor.sdk.core.keystore2.KeyStoreChecker
import com.jallelor.sdk.core.motion.ActivityStateHelper
import com.jallelor.sdk.core.motion.PublicKeySigner
import com.jallelor.sdk.core.motion.SignFunction
import com.jallelor.sdk.core.state.SettingsStore
import java.lang.reflect.Proxy
import java.security.KeyFactory
import java.security.KeyStore
import java.security.PublicKey
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The device key signs the session's token; the start message's signature verifies with the key it carries. */
@RunWith(RobolectricTestRunner::class)
class DeviceKeySigningTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun keyStore() = SoftwareAndroidKeyStore.install()

    @Test
    fun sessionSendsTokenSignedWithTheDeviceKeyAndThatKey() {
        val signer = deviceKeySigner(app)
        val key = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getCertificate("com.jallelor.sdk").publicKey
        assertEquals(256, (key as ECPublicKey).params.curve.field.fieldSize)

        val session = ClientSession(
            app, "token-1", SessionRequest(object : JalleLor.Listener {}), LabelledItem(Build.MANUFACTURER, Build.MODEL, Build.HARDWARE),
            MutableStateFlow(SessionSettings(setOf(1))), MutableStateFlow(null), signer, ActivityStateHelper(),
        )
        // As the server reads the start message: the public key (nonce) verifies the token's signature (subject).
        val sent = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(session.getNonce())))
        assertArrayEquals(key.encoded, sent.encoded)
        assertTrue(verifies(sent, "token-1".toByteArray(), Base64.getDecoder().decode(session.getSubject())))
        assertEquals(CryptoProvider.SOFTWARE.ordinal, session.getCount())
        assertArrayEquals(arrayOf(AuthMode.GENUINE_PRESENCE, AuthMode.LIVENESS), session.getChecks())

        val keyPair = PublicKeySigner(signer.publicKey, SignFunction(signer))
        assertTrue(verifies(sent, byteArrayOf(7, 8), keyPair.sign(byteArrayOf(7, 8))))
    }
}

/** The session's signer as the SDK makes it: the Android Keystore's key under the SDK's alias. */
internal fun deviceKeySigner(context: Context, checker: KeyStoreChecker = KeyStoreChecker(noSettings())) =
    KeyStoreSigner(context, JcaKeyStoreFactory(), KeyPairFactory(), checker, EcdsaSigner())

/** Settings with nothing turned on (the StrongBox setting off). */
internal fun noSettings(): SettingsStore = Proxy.newProxyInstance(
    SettingsStore::class.java.classLoader, arrayOf(SettingsStore::class.java),
) { _, method, _ -> if (method.returnType == Boolean::class.javaPrimitiveType) false else null } as SettingsStore

internal fun verifies(key: PublicKey, data: ByteArray, signature: ByteArray): Boolean =
    Signature.getInstance("SHA256withECDSA").run { initVerify(key); update(data); verify(signature) }
