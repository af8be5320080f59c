package com.fenlalin.online.nhsonline

import android.content.Context
import androidx.biometric.BiometricPrompt
import com.fenlalin.online.fidoclient.uaf.message.AuthenticationRequest
import com.fenlalin.online.fidoclient.uaf.message.AuthenticationResponse
import com.fenlalin.online.fidoclient.uaf.message.AuthenticatorSignAssertion
import com.google.gson.Gson

/**
 * Signs in with the registered key: takes a challenge from the FIDO UAF server and answers it with
 * an assertion signed through the biometric prompt's signature, which the server checks.
 */
class FidoAuthenticationClient {
    val authRequestPath: String = "/authRequest"
    val authResponsePath: String = "/authResponse"
    val jsonMapper: JsonMapper = JsonMapper()
    val requestSender: FidoRequestSender = FidoRequestSender()
    val keyStore: KeyManager = KeyStoreFidoKeyManager()

    /**
     * Posts the UAF authentication response, a JSON list of one, and returns the server's answer: the
     * token the login URL carries. A refused response throws.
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
        return requestSender.post(jsonMapper.toJson(listOf(response)), fidoServer + authResponsePath)
    }
}
