/*
 * Reads one string field from the receiver parsed as a JSON object, returning the receiver
 * unchanged on any JSON failure.
 */
package com.fenlalin.online.nhsonline

import org.json.JSONException
import org.json.JSONObject

fun String.extractJsonString(key: String): String {
    return try {
        val jsonObject = JSONObject(this)
        jsonObject.getString(key).replace("\\\"", "\"") // Handle escaped quotes
    } catch (e: JSONException) {
        this
    }
}
