package com.fenlalin.online.nhsonline

import com.fenlalin.online.fidoclient.uaf.message.AuthenticatorRegistrationAssertion
import com.fenlalin.online.fidoclient.uaf.message.ChannelBinding
import com.fenlalin.online.fidoclient.uaf.message.FinalChallengeParams
import com.fenlalin.online.fidoclient.uaf.message.OperationHeader
import com.fenlalin.online.fidoclient.uaf.message.RegistrationRequest
import com.fenlalin.online.fidoclient.uaf.message.RegistrationResponse
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * JSON for the page and the UAF messages of a registration: the server's request, and the signed
 * response to it.
 */
class JsonMapper {
    private val gson = Gson()
    private val requestSender = FidoRequestSender()
    private val tlvWriter = UvmTlvEncoder()

    fun toJson(value: Any): String = gson.toJson(value)

    /**
     * The server answers with a list of requests; the first is used.
     */
    fun createRequest(appId: String, username: String, url: String): RegistrationRequest {
        val reply = requestSender.send(appId, "", username, url)
        return gson.fromJson(reply, Array<RegistrationRequest>::class.java).first()
    }

    fun post(json: String, url: String): String = requestSender.post(json, url)

    /**
     * Returns the response as a JSON list of one. Its assertion is the key registration data (KRD)
     * followed by a surrogate attestation: the KRD signed by the new key itself.
     */
    fun sign(request: RegistrationRequest, context: SigningContext): String {
        val fcParams = finalChallengeParams(request.header, request.challenge)
        val krd = tlv(UafTag.TAG_UAFV1_KRD, keyRegistrationData(request, fcParams, context))
        context.signature.update(krd)
        val attestation = tlv(UafTag.TAG_ATTESTATION_BASIC_SURROGATE, tlv(UafTag.TAG_SIGNATURE, context.signature.sign()))
        val assertion = tlv(UafTag.TAG_UAFV1_REG_ASSERTION, krd + attestation)
        val response = RegistrationResponse(
            fcParams,
            listOf(AuthenticatorRegistrationAssertion("UAFV1TLV", Base64Encoder.encode(assertion))),
            request.header
        )
        return toJson(listOf(response))
    }

    /**
     * Base64url of the JSON that binds the response to the server's challenge and app id.
     */
    fun finalChallengeParams(header: OperationHeader?, challenge: String?): String {
        val params = FinalChallengeParams(header?.appID.orEmpty(), challenge, null, ChannelBinding())
        return Base64Encoder.encode(toJson(params).toByteArray())
    }

    private fun keyRegistrationData(request: RegistrationRequest, fcParams: String, context: SigningContext): ByteArray {
        // Same AAID as FidoAuthMessageBuilder, and the key id it signs in with.
        val keyId = YotiEcKeyAliasHelper.instance.toKeyAlias(request.username)
        // Authenticator version, authentication mode, signature algorithm, public key encoding.
        val assertionInfo = ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN)
            .putShort(0).put(1)
            .putShort(UafAlgorithm.UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER.id.toShort())
            .putShort(UafAlgorithm.UAF_ALG_KEY_ECC_X962_DER.id.toShort())
        // Signature counter then registration counter, four bytes each.
        val counters = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(1)
        return tlv(UafTag.TAG_AAID, "EBA0#0001".toByteArray()) +
            tlv(UafTag.TAG_ASSERTION_INFO, assertionInfo.array()) +
            tlv(UafTag.TAG_FINAL_CHALLENGE, Digests.digest(fcParams.toByteArray(), "SHA-256")) +
            tlv(UafTag.TAG_KEYID, keyId.toByteArray()) +
            tlv(UafTag.TAG_COUNTERS, counters.array()) +
            tlv(UafTag.TAG_PUB_KEY, context.publicKey.encoded)
    }

    private fun tlv(tag: UafTag, value: ByteArray): ByteArray {
        val stream = ByteArrayOutputStream()
        stream.write(tlvWriter.encodeShort(tag.code))
        stream.write(tlvWriter.encodeShort(value.size))
        stream.write(value)
        return stream.toByteArray()
    }
}
