package com.fenlalin.online.nhsonline

import java.io.IOException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Posts JSON to the FIDO UAF server and returns the reply body. A reply outside 2xx throws.
 */
class FidoRequestSender {

    /**
     * Posts {"appID", "keyID", "username"}, the form every request that starts an operation takes.
     */
    fun send(appId: String, keyId: String, username: String, url: String): String {
        val body = JSONObject().put("appID", appId).put("keyID", keyId).put("username", username)
        return post(body.toString(), url)
    }

    fun post(json: String, url: String): String {
        val request = Request.Builder().url(url).post(json.toRequestBody(jsonMediaType)).build()
        apiClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("FIDO server replied ${response.code} to $url")
            }
            return response.body?.string().orEmpty()
        }
    }
}
