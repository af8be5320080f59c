/*
 * Registers and deregisters a device key with a FIDO server, and records the outcome in user
 * preferences. Each request goes to one of three paths appended to the server base URL. register
 * signs a request using the biometric signature and a fresh random challenge, then posts it.
 * deregister sends the stored key id. Both pass their result to storeResult, which writes only on
 * success.
 */
package com.fenlalin.online.nhsonline

import android.content.Context

import androidx.biometric.BiometricPrompt
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences

import java.security.SecureRandom
import java.util.Base64

import org.json.JSONArray
import org.json.JSONObject

class FidoRegistrationClient constructor() {
    val regRequestPath: String = "/regRequest"
    val regResponsePath: String = "/regResponse"
    val deregRequestPath: String = "/deregRequest"
    val jsonMapper: JsonMapper = JsonMapper()
    val requestSender: FidoRequestSender = FidoRequestSender()
    val keyStore: KeyManager =
        KeyStoreFidoKeyManager("com.fenlalin.online.nhsonline.fidouafclient.keystore.key")

    fun forgetKey(alias: String) {
        deleteKey(alias)
    }

    /**
     * Empty aliases are skipped, and keystore failures are only logged, so callers never see an
     * exception from here.
     */
    fun deleteKey(alias: String) {
        try {
            if (alias.isNotEmpty()) {
                keyStore.deleteKey(alias)
            }
        } catch (e: Exception) {
            LoggerProvider.getLogger()?.log(
                e.toString(),
                "Failed to delete key from Fido Keystore"
            )
        }
    }

    fun deregister(context: Context, nhsNumber: String, fidoServer: String): Boolean {
        val userId = UserPreferences(context).getKeyId()
        val responseChallenge = "xarmain:nhs-app"
        val message = requestSender.send(
            responseChallenge,
            userId,
            nhsNumber,
            fidoServer + deregRequestPath
        )
        // Only an exact case-insensitive match of the quoted word with a trailing newline counts
        // as success, and the key is removed only then.
        val registrationSuccess = message.equals("\"SUCCESS\"\n", true)
        if (registrationSuccess) {
            forgetKey(YotiEcKeyAliasHelper.instance.toKeyAlias(nhsNumber))
        }
        // On success this overwrites the stored challenge and key id with empty strings; on
        // failure preferences stay unchanged.
        storeResult(context, "", "", registrationSuccess)
        return registrationSuccess
    }

    fun generateChallenge(): String {
        val secureRandom = SecureRandom()
        val challenge = ByteArray(64)
        secureRandom.nextBytes(challenge)
        // The 64 random bytes encode to 88 Base64 characters, the last two being padding.
        return Base64.getEncoder().encodeToString(challenge)
    }

    fun register(
        context: Context,
        nhsNumber: String,
        cryptoObject: BiometricPrompt.CryptoObject,
        fidoServer: String
    ): Boolean {
        val regRequest = jsonMapper.createRequest(
            "xarmain:nhs-app",
            nhsNumber,
            fidoServer + regRequestPath
        )
        val challenge = generateChallenge()
        var signResponseAsJson: String? = null
        // Without a signature on the crypto object, nothing is signed and the blank check below
        // throws.
        cryptoObject.signature?.let {
            val publicKey =
                keyStore.getPublicKey(YotiEcKeyAliasHelper.instance.toKeyAlias(nhsNumber))
            val signResponse = SigningContext(
                publicKey,
                it,
                challenge
            )
            signResponseAsJson = jsonMapper.sign(regRequest, signResponse)
        }
        if (signResponseAsJson.isNullOrBlank())
            throw RuntimeException("Fido Registration can not be completed at this time.")

        val response = jsonMapper.post(
            signResponseAsJson as String,
            fidoServer + regResponsePath
        )

        // Only the first array element's status is read; an empty array or a missing status field
        // throws from org.json.
        val jsonArray = JSONArray(response);
        val responseObj = JSONObject(jsonArray.get(0).toString())
        val successfulRegistration = responseObj.getString("status").equals("SUCCESS", true)

        storeResult(
            context,
            challenge,
            YotiEcKeyAliasHelper.instance.toKeyAlias(nhsNumber),
            successfulRegistration
        )
        return successfulRegistration
    }

    fun storeResult(
        context: Context,
        challenge: String,
        keyAlias: String,
        registrationSuccess: Boolean
    ) {
        // Preferences are written only on success, so a failed attempt leaves earlier values in
        // place.
        if (registrationSuccess) {
            val userPref = UserPreferences(context)
            userPref.setChallenge(challenge)
            userPref.setKeyId(keyAlias)
        }
    }
}
