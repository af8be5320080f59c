package com.fenlalin.online.nhsonline

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject

/** One TLV of a UAF message: its tag, its value, and the whole encoded entry. */
class Tlv(val tag: Int, val value: ByteArray, val encoded: ByteArray)

/** Tags and lengths are two bytes each, low byte first. */
fun parseTlvs(bytes: ByteArray): List<Tlv> {
    val entries = mutableListOf<Tlv>()
    var i = 0
    while (i < bytes.size) {
        val tag = (bytes[i].toInt() and 0xFF) or ((bytes[i + 1].toInt() and 0xFF) shl 8)
        val length = (bytes[i + 2].toInt() and 0xFF) or ((bytes[i + 3].toInt() and 0xFF) shl 8)
        entries += Tlv(tag, bytes.copyOfRange(i + 4, i + 4 + length), bytes.copyOfRange(i, i + 4 + length))
        i += 4 + length
    }
    return entries
}

fun List<Tlv>.value(tag: UafTag): ByteArray = single { it.tag == tag.code }.value

fun verifies(publicKey: PublicKey, data: ByteArray, signature: ByteArray): Boolean =
    Signature.getInstance("SHA256withECDSA").run { initVerify(publicKey); update(data); verify(signature) }

/**
 * The FIDO UAF server for the tests, on 127.0.0.1 at a free port: it issues challenges, checks each
 * registration (final challenge, and the KRD signed by the public key it carries) and keeps the
 * registered keys; checkAuthentication plays the login service, checking a sign-in token against them.
 */
class FidoTestServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val challenges = mutableMapOf<String, String>()
    val registrations = mutableMapOf<String, Pair<String, PublicKey>>()
    @Volatile var lastRegistrationStatus: String? = null
    val port: Int get() = server.address.port

    init {
        server.createContext("/regRequest") { reply(it, JSONArray().put(request("Reg", body(it).getString("username"))).toString()) }
        server.createContext("/regResponse") { reply(it, JSONArray().put(JSONObject().put("status", register(it))).toString()) }
        server.createContext("/deregRequest") { reply(it, "\"${deregister(body(it))}\"\n") }
        server.createContext("/authRequest") { reply(it, JSONArray().put(request("Auth", "")).toString()) }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Returns the username whose registered key signed the token's assertion; throws otherwise. */
    fun checkAuthentication(token: String): String {
        val response = JSONArray(String(Base64.getUrlDecoder().decode(token))).getJSONObject(0)
        val fcParams = response.getString("fcParams")
        consumeChallenge(fcParams)
        val assertion = Base64.getUrlDecoder().decode(response.getJSONArray("assertions").getJSONObject(0).getString("assertion"))
        val authAssertion = parseTlvs(parseTlvs(assertion).value(UafTag.TAG_UAFV1_AUTH_ASSERTION))
        val signedData = authAssertion.single { it.tag == UafTag.TAG_UAFV1_SIGNED_DATA.code }
        val fields = parseTlvs(signedData.value)
        check(fields.value(UafTag.TAG_FINAL_CHALLENGE).contentEquals(sha256(fcParams))) { "final challenge" }
        val (username, publicKey) = registrations.getValue(String(fields.value(UafTag.TAG_KEYID)))
        check(verifies(publicKey, signedData.encoded, authAssertion.value(UafTag.TAG_SIGNATURE))) { "signature" }
        return username
    }

    private fun request(op: String, username: String): JSONObject {
        val challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32).also { SecureRandom().nextBytes(it) })
        challenges[challenge] = username
        val header = JSONObject().put("upv", JSONObject().put("major", 1).put("minor", 0))
            .put("op", op).put("appID", APP_ID).put("serverData", "")
        return JSONObject().put("header", header).put("challenge", challenge).put("username", username)
    }

    private fun register(exchange: HttpExchange): String {
        val response = JSONArray(String(exchange.requestBody.readBytes())).getJSONObject(0)
        val fcParams = response.getString("fcParams")
        val username = consumeChallenge(fcParams)
        val assertion = Base64.getUrlDecoder().decode(response.getJSONArray("assertions").getJSONObject(0).getString("assertion"))
        val regAssertion = parseTlvs(parseTlvs(assertion).value(UafTag.TAG_UAFV1_REG_ASSERTION))
        val krd = regAssertion.single { it.tag == UafTag.TAG_UAFV1_KRD.code }
        val fields = parseTlvs(krd.value)
        val publicKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(fields.value(UafTag.TAG_PUB_KEY)))
        val signature = parseTlvs(regAssertion.value(UafTag.TAG_ATTESTATION_BASIC_SURROGATE)).value(UafTag.TAG_SIGNATURE)
        lastRegistrationStatus = when {
            !fields.value(UafTag.TAG_FINAL_CHALLENGE).contentEquals(sha256(fcParams)) -> "INVALID_FINAL_CHALLENGE"
            !verifies(publicKey, krd.encoded, signature) -> "INVALID_SIGNATURE"
            else -> "SUCCESS".also { registrations[String(fields.value(UafTag.TAG_KEYID))] = username to publicKey }
        }
        return lastRegistrationStatus!!
    }

    private fun deregister(request: JSONObject): String {
        val registration = registrations[request.getString("keyID")]
        return if (request.getString("appID") == APP_ID && registration?.first == request.getString("username")) {
            registrations.remove(request.getString("keyID"))
            "SUCCESS"
        } else {
            "FAILURE"
        }
    }

    /** The challenge must be one this server issued for the app id, and is used once. */
    private fun consumeChallenge(fcParams: String): String {
        val params = JSONObject(String(Base64.getUrlDecoder().decode(fcParams)))
        check(params.getString("appID") == APP_ID) { "app id" }
        return checkNotNull(challenges.remove(params.getString("challenge"))) { "unknown challenge" }
    }

    private fun body(exchange: HttpExchange) = JSONObject(String(exchange.requestBody.readBytes()))

    private fun reply(exchange: HttpExchange, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())

    companion object {
        const val APP_ID = "xarmain:nhs-app"
    }
}
