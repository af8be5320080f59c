package com.jallelor.sdk.core.json

import android.content.Context
import android.graphics.RectF
import com.google.protobuf.ListValue
import com.google.protobuf.NullValue
import com.google.protobuf.Struct
import com.google.protobuf.Value
import com.jallelor.sdk.core.client.ClientInfoCollector
import com.jallelor.sdk.core.frame.CaptureResult
import com.jallelor.sdk.core.motion.ActivityStateHelper
import com.jallelor.sdk.core.network.model.proto.AckMessageOuterClass.AckMessage
import org.json.JSONArray
import org.json.JSONObject

object JsonProtoConverter {

    /**
     * Builds an [Struct] message from an [JSONObject] instance.
     *
     * @param obj an instance of [JSONObject] to build [Struct] from
     * @return a new [Struct] instance
     */
    @JvmStatic
    fun jsonToStruct(obj: JSONObject): Struct {
        val builder = Struct.newBuilder()

        val keyIterator = obj.keys()
        while (keyIterator.hasNext()) {
            val key = keyIterator.next()

            // Only numbers, booleans, strings, nested objects, arrays and JSONObject.NULL are
            // kept; any other value type leaves its key out of the Struct.
            when (val value = obj[key]) {
                is Number -> builder.putFields(key, value(value))

                is Boolean -> builder.putFields(key, value(value))

                is String -> builder.putFields(key, value(value))

                is JSONObject -> builder.putFields(key, value(value))

                is JSONArray -> builder.putFields(key, value(value))

                else -> if (value == JSONObject.NULL) {
                    // JSONObject.NULL becomes an explicit NullValue, so the key still exists after
                    // a round trip through structToJson instead of disappearing.
                    builder.putFields(key, nullValue())
                }
            } // Cannot process different objects
        }

        return builder.build()
    }

    private fun value(value: Number): Value {
        // Every number is widened to a double, so a Long above 2^53 loses precision, e.g.
        // 9007199254740993 is stored as 9007199254740992.0.
        return Value.newBuilder().setNumberValue(value.toDouble()).build()
    }

    private fun value(value: Boolean): Value {
        return Value.newBuilder().setBoolValue(value).build()
    }

    private fun value(value: String): Value {
        return Value.newBuilder().setStringValue(value).build()
    }

    /**
     * Builds a [Value] message from [JSONObject] instance.
     *
     * @param obj an instance of [JSONObject] to build in instance of [Value] from
     * @return a new [Value] instance
     */
    private fun value(obj: JSONObject): Value {
        return Value.newBuilder().setStructValue(jsonToStruct(obj)).build()
    }

    /**
     * Builds a [Value] message from [JSONArray] instance.
     *
     * @param array an instance of [JSONArray] to build in instance of [Value] from
     * @return a new [Value] instance
     */
    private fun value(array: JSONArray): Value {
        val result = ArrayList<Value>()

        for (i in 0 until array.length()) {
            when (val value = array[i]) {
                is Number -> result.add(value(value))

                is Boolean -> result.add(value(value))

                is String -> result.add(value(value))

                is JSONObject -> result.add(value(value))

                is JSONArray -> result.add(value(array[i] as JSONArray))

                else -> if (value == JSONObject.NULL) {
                    result.add(nullValue())
                }
            } // Cannot process different objects
        }

        return Value.newBuilder()
            .setListValue(ListValue.newBuilder().addAllValues(result))
            .build()
    }

    private fun nullValue(): Value {
        return Value.newBuilder().setNullValue(NullValue.NULL_VALUE).build()
    }

    /**
     * Builds a [JSONObject] from [Struct] instance.
     *
     * @param struct an instance of [Struct] to convert
     * @return a new corresponding instance of [JSONObject]
     */
    @JvmStatic
    fun structToJson(struct: Struct): JSONObject {
        val json = JSONObject()

        for ((key, value) in struct.fieldsMap) {
            when (value.kindCase) {
                Value.KindCase.BOOL_VALUE -> json.put(key, value.boolValue)
                // Numbers always come back as doubles, even if they were integers in the source
                // JSON.
                Value.KindCase.NUMBER_VALUE -> json.put(key, value.numberValue)

                Value.KindCase.STRING_VALUE -> json.put(key, value.stringValue)

                Value.KindCase.STRUCT_VALUE -> json.put(key, structToJson(value.structValue))

                Value.KindCase.LIST_VALUE -> json.put(key, listValueToJson(value.listValue))
                Value.KindCase.NULL_VALUE -> json.put(key, JSONObject.NULL)
                else -> json.put(key, JSONObject.NULL)
            }
        }

        return json
    }

    /**
     * Builds a [JSONArray] from [ListValue] instance.
     *
     * @param listValue an instance of [ListValue] to convert
     * @return a new corresponding instance of [JSONArray]
     */
    private fun listValueToJson(listValue: ListValue): JSONArray {
        val json = JSONArray()

        if (listValue.valuesList.isEmpty()) {
            return json
        }

        // Each element is read according to its own kind
        for (value in listValue.valuesList) {
            when (value.kindCase) {
                Value.KindCase.BOOL_VALUE -> json.put(value.boolValue)
                Value.KindCase.NUMBER_VALUE -> json.put(value.numberValue)

                Value.KindCase.STRING_VALUE -> json.put(value.stringValue)

                Value.KindCase.STRUCT_VALUE -> json.put(structToJson(value.structValue))

                Value.KindCase.LIST_VALUE -> json.put(listValueToJson(value.listValue))
                Value.KindCase.NULL_VALUE -> json.put(JSONObject.NULL)
                else -> json.put(JSONObject.NULL)
            }
        }

        return json
    }

    @JvmStatic
    fun rectToJsonArray(rect: RectF): JSONArray {
        val array = JSONArray()

        array.put(rect.left.toDouble())
        array.put(rect.top.toDouble())
        // The array order is left, top, width, height, not the right and bottom edges, e.g.
        // RectF(10, 20, 110, 70) gives [10.0, 20.0, 100.0, 50.0].
        array.put(rect.width().toDouble())
        array.put(rect.height().toDouble())

        return array
    }

    @JvmStatic
    fun contextToJson(
        context: Context,
        rotation: String,
        activity: ActivityStateHelper,
    ): JSONObject {
        // The non-null assertion throws NullPointerException if the collector returns null.
        return JSONObject(ClientInfoCollector.collect(context, rotation, activity)!!)
    }

    /**
     * The payload is a Struct holding the single field "received", e.g. received = 1500 gives
     * {"received": 1500.0}.
     */
    @JvmStatic
    fun buildAckMessage(received: Long, id: Int): AckMessage =
        AckMessage.newBuilder()
            .setAckId(id)
            .setPayload(
                Value.newBuilder()
                    .setStructValue(
                        Struct.newBuilder().putFields(
                            "received",
                            Value
                                .newBuilder()
                                .setNumberValue(received.toDouble())
                                .build()
                        ).build()
                    )
                    .build()
            )
            .build()

    @JvmStatic
    fun captureResultToJson(result: CaptureResult): JSONObject {
        val json = JSONObject()
        // The builder fills the empty object in place, and that same object is returned.
        ResultJsonBuilder.putResult(
            json,
            result
        )
        return json
    }
}
