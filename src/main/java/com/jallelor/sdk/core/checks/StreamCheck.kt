package com.jallelor.sdk.core.checks

import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * Aggregates the samples a stats stream holds (a list of numbers, e.g. frame times in
 * milliseconds): their mean, or their count. The key is left out while the stream holds none.
 */
class StreamCheck(
    name: String,
    private val samples: StateFlow<Any?>,
    private val aggregation: Aggregation,
    private val unit: MetricUnit
) : JsonSensor(name) {

    enum class Aggregation { Average, Count }

    /** FPS turns a mean frame time in milliseconds into frames per second. */
    enum class MetricUnit { FPS, MILLISECONDS }

    override fun onMessage(message: JSONObject) {
        val values = (samples.value as? List<*>)?.filterIsInstance<Number>()
        if (values.isNullOrEmpty()) return
        when (aggregation) {
            Aggregation.Count -> message.put(name, values.size)
            Aggregation.Average -> {
                val mean = values.sumOf { it.toDouble() } / values.size
                message.put(name, if (unit == MetricUnit.FPS) 1000.0 / mean else mean)
            }
        }
    }
}
