/*
 * Converts LorvarexCredentials to and from a JSON object with the string keys hostUrl and token,
 * and reads both values through one shared String adapter. Reading fills two nullable locals while
 * it scans keys in any order, and it builds the object only after the closing brace. Writing
 * always emits both keys in a fixed order.
 */
package com.fenlalin.online.nhsonline.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LorvarexCredentialsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LorvarexCredentials>() {

    /**
     * Index 0 is hostUrl and index 1 is token, and selectName returns that index, or -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hostUrl", "token")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "hostUrl")

    override fun fromJson(reader: JsonReader): LorvarexCredentials {
        var hostUrl: String? = null
        var token: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once, and a repeated key keeps the last
                // value read.
                0 -> hostUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "hostUrl",
                    "hostUrl",
                    reader
                )
                1 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object leaves its local null and fails here.
        return LorvarexCredentials(
            hostUrl = hostUrl ?: throw Util.missingProperty("hostUrl", "hostUrl", reader),
            token = token ?: throw Util.missingProperty("token", "token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LorvarexCredentials?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hostUrl")
        stringAdapter.toJson(writer, value_.hostUrl)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"LorvarexCredentials"})"
    }
}
