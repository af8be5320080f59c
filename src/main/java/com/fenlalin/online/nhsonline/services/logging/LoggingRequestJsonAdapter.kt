/*
 * Converts LoggingRequest to and from a JSON object with the keys level, message and timeStamp.
 * toJson writes the three keys in a fixed order through one shared String adapter. fromJson
 * accepts the keys in any order and skips unknown ones. It builds the object only after the
 * closing brace, so an explicit null or a missing key throws.
 */
package com.fenlalin.online.nhsonline.services.logging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoggingRequestJsonAdapter(moshi: Moshi) : JsonAdapter<LoggingRequest>() {
  /**
   * selectName returns 0, 1 or 2 for level, message or timeStamp, and -1 for any other name.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("level", "message", "timeStamp")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "level")

  override fun toJson(writer: JsonWriter, value: LoggingRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("level")
    stringAdapter.toJson(writer, value.level)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("timeStamp")
    stringAdapter.toJson(writer, value.timeStamp)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): LoggingRequest {
    reader.beginObject()
    var level: String? = null
    var message: String? = null
    var timeStamp: String? = null
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last one wins.
      when (reader.selectName(options)) {
        0 -> level = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level",
                reader)

        1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                "message", reader)

        2 -> timeStamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp",
                "timeStamp", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"level":"info","message":"x"} gets this far and then throws for the missing
    // timeStamp.
    return LoggingRequest(
        level = level ?: throw Util.missingProperty("level", "level", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader),
        timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader)
    )
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("LoggingRequest").append(')')
  }
}
