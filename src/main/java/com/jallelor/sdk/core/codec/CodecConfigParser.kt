/*
 * Builds a VideoConfig, returned as CameraInfo, from optional JSON settings.
 */
package com.jallelor.sdk.core.codec

import com.jallelor.sdk.core.info.CameraInfo
import com.jallelor.sdk.core.video.VideoConfig
import org.json.JSONObject

object CodecConfigParser {

    @JvmStatic
    fun parseCodecConfig(json: JSONObject?): CameraInfo {
        val videoConfig = VideoConfig()
        // A null JSON yields an unfilled default config rather than failing.
        if (json == null) return videoConfig
        // Fills the new config from the given JSON
        videoConfig.updateFrom(json)
        return videoConfig
    }
}
