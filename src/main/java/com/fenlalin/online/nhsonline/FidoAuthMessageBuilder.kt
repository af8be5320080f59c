/*
 * Builds a Base64-encoded UAF authentication assertion out of nested tag-length-value records.
 * Authenticator data (AAID, assertion info, a nonce from a new salt, the hashed final challenge,
 * an empty transaction hash, the key id and counters) goes inside a signed-data record. That
 * record is signed through FidoSigner with the supplied key pair, and the signature record follows
 * it. The whole block is wrapped in an assertion record, a UVM extension record is appended, and
 * the result is Base64 encoded. Each length field is the size of a value that has already been
 * built, so every value is assembled before its header is written.
 */
package com.fenlalin.online.nhsonline

import com.fenlalin.online.fidoclient.uaf.message.AuthenticationResponse
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyPair

class FidoAuthMessageBuilder(
    private val fidoSigner: FidoSigner,
    private val keyPair: KeyPair?,
    private val keyId: String,
) {
    private val tlvWriter = UvmTlvEncoder()

    fun buildAuthenticationMessage(response: AuthenticationResponse): String {
        val assertion = ByteArrayOutputStream()
        val signedData = buildSignedData(response)
        // This length covers both the signed-data record and the signature record, because
        // buildSignedData returns them together.
        val assertionLength = signedData.size

        assertion.write(tlvWriter.encodeShort(UafTag.TAG_UAFV1_AUTH_ASSERTION.code))
        assertion.write(tlvWriter.encodeShort((assertionLength)))
        assertion.write(signedData)

        // The extension is written after the assertion record, so it is not part of the bytes
        // passed to sign.
        val extension = tlvWriter.encodeUvmExtension()

        assertion.write(tlvWriter.encodeShort(UafTag.TAG_EXTENSION.code))
        assertion.write(tlvWriter.encodeShort(extension.size))
        assertion.write(extension)

        val message = assertion.toByteArray()
        return Base64Encoder.encode(message)
    }

    private fun buildSignedData(response: AuthenticationResponse): ByteArray {
        val signedData = ByteArrayOutputStream()
        val tagSignedDataEncoded = tlvWriter.encodeShort(UafTag.TAG_UAFV1_SIGNED_DATA.code)
        signedData.write(tagSignedDataEncoded)

        val authenticatorData = buildAuthenticatorData(response)
        val signedDataLength = authenticatorData.size

        signedData.write(tlvWriter.encodeShort(signedDataLength))
        signedData.write(authenticatorData)

        // This snapshot is taken before the signature tag is written, so the signature covers the
        // signed-data tag, its length and the authenticator data, and nothing after them. Moving
        // it below the next write would put the signature tag into the signed bytes.
        val message = signedData.toByteArray()

        signedData.write(tlvWriter.encodeShort(UafTag.TAG_SIGNATURE.code))
        val dataToSign = sign(message)
        val signatureLength = dataToSign.size

        signedData.write(tlvWriter.encodeShort(signatureLength))
        signedData.write(dataToSign)
        return signedData.toByteArray()
    }

    private fun sign(data: ByteArray): ByteArray {
        return fidoSigner.sign(data, keyPair)
    }

    private fun buildAuthenticatorData(response: AuthenticationResponse): ByteArray {
        val authenticatorData = ByteArrayOutputStream()
        authenticatorData.write(tlvWriter.encodeShort(UafTag.TAG_AAID.code))
        val aaid = buildAaid()
        val aaidLength = aaid.size

        authenticatorData.write(tlvWriter.encodeShort(aaidLength))
        authenticatorData.write(aaid)

        authenticatorData.write(tlvWriter.encodeShort(UafTag.TAG_ASSERTION_INFO.code))
        val assertionInfo = encodeAssertionInfo()
        val assertionInfoLength = assertionInfo.size

        authenticatorData.write(tlvWriter.encodeShort(assertionInfoLength))
        authenticatorData.write(assertionInfo)

        authenticatorData.write(tlvWriter.encodeShort(UafTag.TAG_AUTHENTICATOR_NONCE.code))
        // A new salt is requested on each call, so the nonce does not come from the response.
        val salt = SaltGenerator.generateSalt()
        val saltHash = Digests.hashString(salt)
        val saltBytes = saltHash.toByteArray()
        val nonceLength = saltBytes.size

        authenticatorData.write(tlvWriter.encodeShort(nonceLength))
        authenticatorData.write(saltBytes)

        authenticatorData.write(tlvWriter.encodeShort(UafTag.TAG_FINAL_CHALLENGE.code))
        val finalChallenge = hashFinalChallenge(response)
        val finalChallengeLength = finalChallenge.size

        authenticatorData.write(tlvWriter.encodeShort(finalChallengeLength))
        authenticatorData.write(finalChallenge)

        authenticatorData.write(tlvWriter.encodeShort(UafTag.TAG_TRANSACTION_CONTENT_HASH.code))
        // The transaction content hash record has a zero length and no value bytes.
        authenticatorData.write(tlvWriter.encodeShort(0))

        authenticatorData.write(tlvWriter.encodeShort(UafTag.TAG_KEYID.code))
        val keyIdBytes = keyId.toByteArray()
        val keyIdLength = keyIdBytes.size
        authenticatorData.write(tlvWriter.encodeShort(keyIdLength))
        authenticatorData.write(keyIdBytes)

        authenticatorData.write(tlvWriter.encodeShort(UafTag.TAG_COUNTERS.code))
        val counters = buildCounters()
        val countersLength = counters.size
        authenticatorData.write(tlvWriter.encodeShort(countersLength))
        authenticatorData.write(counters)

        return authenticatorData.toByteArray()
    }

    private fun hashFinalChallenge(response: AuthenticationResponse): ByteArray {
        // fcParams must be set: a null value throws NullPointerException here, before anything is
        // signed.
        val fcParamsBytes = response.fcParams!!.toByteArray()
        return Digests.digest(fcParamsBytes, "SHA-256")
    }

    private fun buildCounters(): ByteArray {
        val counter = ByteArrayOutputStream()
        // Two encoded values, 0 then 1, are written with no tag of their own; their combined size
        // becomes the counters record length.
        counter.write(tlvWriter.encodeShort(0))
        counter.write(tlvWriter.encodeShort(1))
        return counter.toByteArray()
    }

    // Authenticator attestation ID of this authenticator
    private fun buildAaid(): ByteArray {
        val stream = ByteArrayOutputStream()
        val aaid = "EBA0#0001"
        stream.write(aaid.toByteArray())
        return stream.toByteArray()
    }

    companion object {
        // Three header bytes followed by the signature algorithm id, little-endian
        private fun encodeAssertionInfo(): ByteArray {
            // Five bytes: three fixed header bytes followed by a two-byte algorithm id.
            val buffer = ByteBuffer.allocate(5)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            buffer.put(byteArrayOf(0x00.toByte(), 0x00.toByte(), 0x01.toByte()))
            // Little-endian order stores the low byte first, so an id of 0x0102 would be written
            // as 02 01; toShort keeps only the low 16 bits of the id.
            buffer.putShort(UafAlgorithm.UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER.id.toShort())

            return buffer.array().clone()
        }
    }
}
