/*
 * Converts Configuration to and from a JSON object with three keys, all of them required and
 * non-null. fromJson matches each key against minimumVersionOptions and reads its value through
 * the string adapter or the RootService list adapter. It builds Configuration only after the
 * object ends. toJson writes the same three keys in a fixed order. How list elements are decoded
 * depends on the adapter the Moshi instance supplies for RootService.
 */
package com.fenlalin.online.nhsonline.services

import com.fenlalin.online.nhsonline.services.knownservices.RootService
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types

class ConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<Configuration>() {
    /**
     * The index order here is what the when branches in fromJson rely on: 0 is
     * minimumSupportedAndroidVersion, 1 is fidoServerUrl and 2 is knownServices. Reordering these
     * strings without changing the branches misroutes values.
     */
    val minimumVersionOptions: JsonReader.Options = JsonReader.Options.of("minimumSupportedAndroidVersion", "fidoServerUrl", "knownServices")

    /**
     * The same adapter also reads and writes fidoServerUrl, even though it was requested under the
     * first field's name.
     */
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "minimumSupportedAndroidVersion")

    val knownServicesAdapter: JsonAdapter<List<RootService>> = moshi.adapter(Types.newParameterizedType(List::class.java, RootService::class.java), emptySet(), "knownServices")

    override fun toJson(writer: JsonWriter, configuration: Configuration?) {
        if (configuration == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("minimumSupportedAndroidVersion")
        stringAdapter.toJson(writer, configuration.minimumSupportedAndroidVersion)
        writer.name("fidoServerUrl")
        stringAdapter.toJson(writer, configuration.fidoServerUrl)
        writer.name("knownServices")
        knownServicesAdapter.toJson(writer, configuration.knownServices)
        writer.endObject()
    }

    /**
     * A key that is present with a JSON null throws unexpectedNull at once. A key never seen
     * throws missingProperty only after endObject. Unknown keys are skipped together with their
     * values, and a repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): Configuration {
        reader.beginObject()
        var minimumSupportedAndroidVersion: String? = null
        var fidoServerUrl: String? = null
        var knownServices: List<RootService>? = null
        while (reader.hasNext()) {
            when (reader.selectName(minimumVersionOptions)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val _minimumSupportedAndroidVersion = stringAdapter.fromJson(reader)
                    minimumSupportedAndroidVersion = _minimumSupportedAndroidVersion ?: throw Util.unexpectedNull("minimumSupportedAndroidVersion", "minimumSupportedAndroidVersion", reader)
                }
                1 -> {
                    val _fidoServerUrl = stringAdapter.fromJson(reader)
                    fidoServerUrl = _fidoServerUrl ?: throw Util.unexpectedNull("fidoServerUrl", "fidoServerUrl", reader)
                }
                2 -> {
                    val _knownServices = knownServicesAdapter.fromJson(reader)
                    knownServices = _knownServices ?: throw Util.unexpectedNull("knownServices", "knownServices", reader)
                }
            }
        }
        reader.endObject()
        minimumSupportedAndroidVersion ?: throw Util.missingProperty("minimumSupportedAndroidVersion", "minimumSupportedAndroidVersion", reader)
        fidoServerUrl ?: throw Util.missingProperty("fidoServerUrl", "fidoServerUrl", reader)
        knownServices ?: throw Util.missingProperty("knownServices", "knownServices", reader)
        return Configuration(minimumSupportedAndroidVersion, fidoServerUrl, knownServices)
    }

    /**
     * The capacity of 35 is the exact length of GeneratedJsonAdapter(Configuration): 21 + 13 + 1.
     */
    override fun toString(): String = StringBuilder(35).append("GeneratedJsonAdapter(").append("Configuration").append(')').toString()
}
