/*
 * Holds video encoding settings that begin at fixed defaults, can be overwritten from JSON, and
 * are read back through the CameraInfo getters, each getter returning one stored setting.
 */
package com.jallelor.sdk.core.video

import com.jallelor.sdk.core.animation2.opt
import com.jallelor.sdk.core.info.CameraInfo
import org.json.JSONObject

class VideoConfig : CameraInfo {
    companion object {
        private const val VIDEO_BITRATE_DEFAULT = 6_144_000
        private const val FRAME_RATE_DEFAULT = 30
        private const val I_FRAME_INTERVAL_DEFAULT = 50
    }

    private var videoBitrate = VIDEO_BITRATE_DEFAULT
    private var frameRate = FRAME_RATE_DEFAULT
    private var iFrameInterval = I_FRAME_INTERVAL_DEFAULT
    /**
     * Has no default and stays null until a JSON update supplies it.
     */
    private var videoQuality: Double? = null
    private var videoProfile: String? = null

    /**
     * Null input leaves all settings unchanged; otherwise opt receives each current value as the
     * fallback.
     */
    fun updateFrom(json: JSONObject?) {
        if (json == null) return
        videoBitrate = json.opt("video_bitrate", videoBitrate)!!
        frameRate = json.opt("frame_rate", frameRate)!!
        iFrameInterval = json.opt("i_frame_interval", iFrameInterval)!!
        videoQuality = json.opt("video_quality", videoQuality)
        // Checking has first keeps an earlier profile, or null, in place when the key is absent.
        if (json.has("video_profile")) {
            videoProfile = json.optString("video_profile")
        }
    }

    override fun getWidth(): Int {
        return iFrameInterval
    }

    override fun getId(): String? {
        return videoProfile
    }

    override fun getHeight(): Int {
        return frameRate
    }

    override fun getOrientation(): Int {
        return videoBitrate
    }

    override fun getFocalLength(): Double? {
        return videoQuality
    }
}
