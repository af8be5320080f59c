/*
 * A stand-in for the Android Keystore on this machine (not part of the app), which Robolectric does
 * not provide: a JCA provider named "AndroidKeyStore" whose keys live in an in-memory PKCS#12
 * KeyStore, each with a self-signed certificate. It takes the alias and curve from KeyGenParameterSpec and ignores the user
 * authentication settings.
 */
package biometric

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.math.BigInteger
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Date
import java.util.Enumeration
import javax.security.auth.x500.X500Principal
import org.bouncycastle.x509.X509V1CertificateGenerator

class SoftwareAndroidKeyStore : Provider("AndroidKeyStore", "1.0", "Software Android Keystore for tests") {

    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyPairGenerator.EC", Generator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = store.getKey(alias, PASSWORD)
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = store.getCertificateChain(alias)
        override fun engineGetCertificate(alias: String): Certificate? = store.getCertificate(alias)
        override fun engineGetCreationDate(alias: String): Date? = store.getCreationDate(alias)
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) =
            store.setKeyEntry(alias, key, PASSWORD, chain)
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
            store.setKeyEntry(alias, key, chain)
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = store.setCertificateEntry(alias, cert)
        override fun engineDeleteEntry(alias: String) = store.deleteEntry(alias)
        override fun engineAliases(): Enumeration<String> = store.aliases()
        override fun engineContainsAlias(alias: String): Boolean = store.containsAlias(alias)
        override fun engineSize(): Int = store.size()
        override fun engineIsKeyEntry(alias: String): Boolean = store.isKeyEntry(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = store.isCertificateEntry(alias)
        override fun engineGetCertificateAlias(cert: Certificate): String? = store.getCertificateAlias(cert)
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class Generator : KeyPairGeneratorSpi() {
        private lateinit var spec: KeyGenParameterSpec

        override fun initialize(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()

        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }

        override fun generateKeyPair(): KeyPair {
            val keyPair = KeyPairGenerator.getInstance("EC").apply { initialize(spec.algorithmParameterSpec) }.generateKeyPair()
            val name = X500Principal("CN=${spec.keystoreAlias}")
            val certificate = X509V1CertificateGenerator().apply {
                setSerialNumber(BigInteger.ONE)
                setIssuerDN(name)
                setSubjectDN(name)
                setNotBefore(Date())
                setNotAfter(Date(System.currentTimeMillis() + 86_400_000L))
                setPublicKey(keyPair.public)
                setSignatureAlgorithm("SHA256withECDSA")
            }.generate(keyPair.private)
            store.setKeyEntry(spec.keystoreAlias, keyPair.private, PASSWORD, arrayOf(certificate))
            return keyPair
        }
    }

    companion object {
        private val PASSWORD = "test".toCharArray()
        private lateinit var store: KeyStore

        /** Registers the provider (this class loader's, in place of any earlier one) with an empty store. */
        fun install() {
            store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
            Security.removeProvider("AndroidKeyStore")
            Security.addProvider(SoftwareAndroidKeyStore())
        }
    }
}
