package com.fenlalin.online.nhsonline

import android.content.Context
import androidx.biometric.BiometricPrompt
import com.fenlalin.online.fidoclient.uaf.message.AuthenticationRequest
import com.fenlalin.online.fidoclient.uaf.message.AuthenticationResponse
import com.fenlalin.online.fidoclient.uaf.message.AuthenticatorSignAssertion
import com.google.gson.Gson

/**
 * Signs in with the registered key: takes a challenge from the FIDO UAF server and answers it with
 * an assertion signed through the biometric prompt's signature.
 */
class FidoAuthenticationClient {
    val authRequestPath: String = "/authRequest"
    val jsonMapper: JsonMapper = JsonMapper()
    val requestSender: FidoRequestSender = FidoRequestSender()
    val keyStore: KeyManager = KeyStoreFidoKeyManager()

    /**
     * Returns the UAF authentication response, a JSON list of one, which the login service checks
     * with the server.
     */
    fun authenticate(
        keyId: String,
        fidoServer: String,
        cryptoObject: BiometricPrompt.CryptoObject,
        context: Context
    ): String {
        val reply = requestSender.send("xarmain:nhs-app", keyId, "", fidoServer + authRequestPath)
        val request = Gson().fromJson(reply, Array<AuthenticationRequest>::class.java).first()
        val response = AuthenticationResponse(
            request.header,
            jsonMapper.finalChallengeParams(request.header, request.challenge)
        )
        val builder = FidoAuthMessageBuilder(FidoSigner(cryptoObject.signature), keyStore.getKeyPair(keyId), keyId)
        response.assertions = listOf(AuthenticatorSignAssertion("UAFV1TLV", builder.buildAuthenticationMessage(response)))
        return jsonMapper.toJson(listOf(response))
    }
}
