/*
 * Writes the camera settings held in a ContextHolder into a JSON message as one nested object
 * under the sensor name.
 */
package com.jallelor.sdk.core.checks

import com.jallelor.sdk.core.camera.CameraSettings
import com.jallelor.sdk.core.defaults.CameraParamFormatter
import com.fenlalin.online.nhsonline.ContextHolder
import org.json.JSONObject

class CameraParamsSensor(
        name: String,
        private val cameraState: ContextHolder
) : JsonSensor(name) {

    override fun update(value: JSONObject) {

        // A null holder value returns early, leaving the message without the camera key.
        with(cameraState.value as CameraSettings? ?: return) {
            value.put(name, JSONObject().apply {
                put("field_of_view", fieldOfView())
                put("zoom_factor_used", zoomFactorUsed())
                // this@with picks the settings, since apply makes the nested JSONObject the
                // receiver; without a result only field of view and zoom are written.
                this@with.result?.let {
                    // Selector is always present; the other settings only when set
                    put("selector", CameraParamFormatter.formatSelector(it.selector))
                    it.mode?.let { mode -> put("mode", CameraParamFormatter.formatMode(mode)) }
                    it.expression?.let { expression -> put("expression", expression) }
                    it.fixedValue?.let { fixedValue -> put("fixed_value", fixedValue) }
                }
            })
        }
    }

    companion object
}
