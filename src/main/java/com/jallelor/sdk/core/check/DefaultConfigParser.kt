/*
 * Turns a JSON config, with overrides from the settings store, into an Outcome. It reads four
 * integer values and one float value. Their presence and ordering then decide between Absent,
 * Skipped, Failed, or Detected carrying a ViewportRect.
 */
package com.jallelor.sdk.core.check

import com.jallelor.sdk.core.state.SettingsStore
import org.json.JSONObject

class DefaultConfigParser(
    private val source: SettingsStore
) : ConfigParser {

    override fun parse(input: JSONObject?): Outcome {
        // A null input becomes an empty object, so every key falls back to -1; without store
        // values the result is then Absent.
        val config = input ?: JSONObject()

        // Values from the settings store take precedence over the JSON config.
        val minInterocular = source.minInterocular()?.toInt() ?: config.optInt("mih", -1)

        val minNoseWidth = source.minNoseWidth()?.toInt() ?: config.optInt("mnw", -1)

        val minMouthToEye = source.minMouthToEye()?.toInt() ?: config.optInt("mah", -1)

        val maxHeadAngle = source.maxHeadAngle()?.toInt() ?: config.optInt("mxw", -1)

        val maxAngleRatio = source.maxAngleRatio()?.toFloat() ?: config.optDouble("mar", -1.0)
            .toFloat()

        // Absent only when all five values are negative; any other mix of missing values ends as
        // Skipped.
        if (minInterocular < 0) {
            if (minNoseWidth < 0 && minMouthToEye < 0) {
                if (maxHeadAngle < 0) {
                    if (maxAngleRatio < 0.0f) {
                        return Outcome.Absent
                    }
                }
            }
        }

        if (minInterocular >= 0) {
            if (minNoseWidth < 0) {
                return Outcome.Skipped
            }

            // Example: 10, 5, 20, 8, 0.5 passes 10<=20 and 5<=8 and gives Detected, while 30, 5,
            // 20, 8, 0.5 gives Failed, as does any ratio above 1.0.
            if (minMouthToEye >= 0 && maxHeadAngle >= 0) {
                if (!(maxAngleRatio < 0.0f)) {
                    if (minInterocular <= minMouthToEye) {
                        if (minNoseWidth <= maxHeadAngle) {
                            if (maxAngleRatio > 1.0f) {
                                return Outcome.Failed
                            }
                            return Outcome.Detected(ViewportRect(minInterocular, minNoseWidth, minMouthToEye, maxHeadAngle, maxAngleRatio))
                        }
                    }
                    return Outcome.Failed
                }
            }
        }

        return Outcome.Skipped
    }
}
