/*
 * Reads and writes LorvarexData as a JSON object whose three keys each hold a nested object, and
 * hands each nested value to the adapter Moshi supplies for its type. fromJson collects the
 * members in any order into nullable locals and checks that each is present only after endObject.
 * toJson writes the keys back in declaration order.
 */
package com.fenlalin.online.nhsonline.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LorvarexDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LorvarexData>() {

    /**
     * This order sets the indices selectName returns (0 credentials, 1 externalReferences, 2
     * transactionDetails), and the when below relies on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "credentials",
            "externalReferences",
            "transactionDetails"
        )

    /**
     * Each nested adapter is looked up once from the Moshi passed in, so any adapter registered
     * there for these types is the one used here.
     */
    private val credentialsAdapter: JsonAdapter<LorvarexCredentials> =
            moshi.adapter(LorvarexCredentials::class.java, emptySet(), "credentials")

    private val externalReferencesAdapter: JsonAdapter<LorvarexExternalReferences> =
        moshi.adapter(
                LorvarexExternalReferences::class.java, emptySet(),
                "externalReferences"
            )

    private val transactionDetailsAdapter: JsonAdapter<LorvarexTransactionDetails> =
        moshi.adapter(
                LorvarexTransactionDetails::class.java, emptySet(),
                "transactionDetails"
            )

    override fun fromJson(reader: JsonReader): LorvarexData {
        var credentialsVal: LorvarexCredentials? = null
        var externalReferencesVal: LorvarexExternalReferences? = null
        var transactionDetailsVal: LorvarexTransactionDetails? = null

        reader.beginObject()
        // Keys may arrive in any order, and a key seen twice keeps its last value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A nested value written as JSON null fails at once rather than being reported as
                // missing later.
                0 -> credentialsVal = credentialsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "credentials",
                            "credentials",
                            reader
                        )
                1 -> externalReferencesVal = externalReferencesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "externalReferences",
                            "externalReferences",
                            reader
                        )
                2 -> transactionDetailsVal = transactionDetailsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "transactionDetails",
                            "transactionDetails",
                            reader
                        )
                -1 -> {
                    // An unknown key is skipped together with its whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object carrying only credentials and transactionDetails reaches here with
        // externalReferencesVal null and throws missingProperty for externalReferences.
        return LorvarexData(
            credentials = credentialsVal ?: throw Util.missingProperty("credentials", "credentials", reader),
            externalReferences = externalReferencesVal ?: throw Util.missingProperty(
                    "externalReferences", "externalReferences", reader),
            transactionDetails = transactionDetailsVal ?: throw Util.missingProperty(
                    "transactionDetails", "transactionDetails", reader)
        )
    }

    /**
     * Passing null throws, so a caller writing an optional value must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: LorvarexData?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("credentials")
        credentialsAdapter.toJson(writer, value_.credentials)
        writer.name("externalReferences")
        externalReferencesAdapter.toJson(writer, value_.externalReferences)
        writer.name("transactionDetails")
        transactionDetailsAdapter.toJson(writer, value_.transactionDetails)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"LorvarexData"})"
    }
}
