package com.fenlalin.online.nhsonline

import backend.FidoServer.Tlv
import backend.FidoServer.parse as parseTlvs
import backend.FidoServer.verifies
import com.fenlalin.online.fidoclient.uaf.message.AuthenticationResponse
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

private fun List<Tlv>.value(tag: UafTag): ByteArray = single { it.tag == tag.code }.value

/** The assertion the app signs in with, read with the stand-in server's TLV reader. */
class FidoAuthMessageBuilderTest {
    private val keyPair = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    private val fcParams = "eyJhcHBJRCI6Inhhcm1haW46bmhzLWFwcCIsImNoYWxsZW5nZSI6ImFiYyJ9"

    private fun build(signer: FidoSigner, withKeyPair: Boolean = true): List<Tlv> {
        val builder = FidoAuthMessageBuilder(signer, keyPair.takeIf { withKeyPair }, "key-1")
        return parseTlvs(Base64.getUrlDecoder().decode(builder.buildAuthenticationMessage(AuthenticationResponse(fcParams = fcParams))))
    }

    @Test
    fun messageIsASignedAssertionFollowedByTheUvmExtension() {
        val (assertion, extension) = build(FidoSigner(null))

        assertEquals(UafTag.TAG_UAFV1_AUTH_ASSERTION.code, assertion.tag)
        val (signedData, signature) = parseTlvs(assertion.value)
        assertEquals(UafTag.TAG_UAFV1_SIGNED_DATA.code, signedData.tag)
        assertEquals(UafTag.TAG_SIGNATURE.code, signature.tag)
        // The signature covers the whole signed-data entry, tag and length included.
        assertTrue(verifies(keyPair.public, signedData.encoded, signature.value))

        val fields = parseTlvs(signedData.value)
        assertEquals(
            listOf(
                UafTag.TAG_AAID, UafTag.TAG_ASSERTION_INFO, UafTag.TAG_AUTHENTICATOR_NONCE, UafTag.TAG_FINAL_CHALLENGE,
                UafTag.TAG_TRANSACTION_CONTENT_HASH, UafTag.TAG_KEYID, UafTag.TAG_COUNTERS
            ).map { it.code },
            fields.map { it.tag }
        )
        assertEquals("EBA0#0001", String(fields.value(UafTag.TAG_AAID)))
        assertArrayEquals(byteArrayOf(0, 0, 1, 2, 0), fields.value(UafTag.TAG_ASSERTION_INFO))
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(fcParams.toByteArray()), fields.value(UafTag.TAG_FINAL_CHALLENGE))
        assertEquals(0, fields.value(UafTag.TAG_TRANSACTION_CONTENT_HASH).size)
        assertEquals("key-1", String(fields.value(UafTag.TAG_KEYID)))
        assertArrayEquals(byteArrayOf(0, 0, 1, 0), fields.value(UafTag.TAG_COUNTERS))

        assertEquals(UafTag.TAG_EXTENSION.code, extension.tag)
        val uvm = parseTlvs(extension.value)
        assertEquals("fido.uaf.uvm", String(uvm.value(UafTag.TAG_EXTENSION_ID)))
        // Presence + fingerprint, software + secure element key protection, on-chip matcher.
        assertArrayEquals(byteArrayOf(3, 0, 0, 0, 9, 0, 4, 0), uvm.value(UafTag.TAG_EXTENSION_DATA))
    }

    @Test
    fun thePromptsSignatureSignsWithoutTheKeyPairAndEachMessageHasItsOwnNonce() {
        val promptSignature = Signature.getInstance("SHA256withECDSA").apply { initSign(keyPair.private) }
        val messages = List(2) { parseTlvs(build(FidoSigner(promptSignature), withKeyPair = false)[0].value) }

        messages.forEach { (signedData, signature) -> assertTrue(verifies(keyPair.public, signedData.encoded, signature.value)) }
        val (first, second) = messages.map { parseTlvs(it[0].value).value(UafTag.TAG_AUTHENTICATOR_NONCE) }
        assertFalse(first.contentEquals(second))
    }
}
