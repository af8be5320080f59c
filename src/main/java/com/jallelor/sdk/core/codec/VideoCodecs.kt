/*
 * Maps between ColorSource values, Android MediaFormat video MIME types, short encoder names and
 * integer encoder ids. Names or MIME types outside the four known ones raise
 * IllegalArgumentException, except in isSupportedMime, which returns false, and in codecFromName
 * for null or empty input.
 */
package com.jallelor.sdk.core.codec

import android.media.MediaFormat
import com.jallelor.sdk.core.video.ColorSource

object VideoCodecs {
    /**
     * Holds the same four MIME types that getMimeType produces, so the MIME of any ColorSource
     * passes isSupportedMime.
     */
    private val supportedMimeTypes = setOf(
        MediaFormat.MIMETYPE_VIDEO_AVC,
        MediaFormat.MIMETYPE_VIDEO_HEVC,
        MediaFormat.MIMETYPE_VIDEO_VP9,
        MediaFormat.MIMETYPE_VIDEO_VP8
    )

    @JvmStatic
    fun isSupportedMime(mimeType: String) = supportedMimeTypes.contains(mimeType)

    @JvmStatic
    fun getMimeType(colorSource: ColorSource): String =
        when (colorSource) {
            ColorSource.AVC -> MediaFormat.MIMETYPE_VIDEO_AVC
            ColorSource.HEVC -> MediaFormat.MIMETYPE_VIDEO_HEVC
            ColorSource.VP9 -> MediaFormat.MIMETYPE_VIDEO_VP9
            ColorSource.VP8 -> MediaFormat.MIMETYPE_VIDEO_VP8
        }

    /**
     * Matching is exact and case-sensitive, so "H264" throws while "h264" gives AVC.
     */
    @JvmStatic
    fun codecFromName(encoderName: String?): ColorSource {
        encoderName?.let {
            if (it.isNotEmpty()) {
                return when (it) {
                    "h264" -> ColorSource.AVC
                    "h265" -> ColorSource.HEVC
                    "vp8" -> ColorSource.VP8
                    "vp9" -> ColorSource.VP9
                    else -> throw IllegalArgumentException("$it is incorrect encoder name")
                }
            }
        }
        // A missing or empty name falls back to AVC
        return ColorSource.AVC
    }

    @JvmStatic
    fun getEncoderName(colorSource: ColorSource): String =
        when (colorSource) {
            ColorSource.AVC -> "h264"
            ColorSource.HEVC -> "h265"
            ColorSource.VP9 -> "vp9"
            ColorSource.VP8 -> "vp8"
        }

    /**
     * Gives the same names as getEncoderName, so a MIME from getMimeType maps back to its codec's
     * name.
     */
    @JvmStatic
    fun getEncoderNameForMime(mimeType: String): String =
        when (mimeType) {
            MediaFormat.MIMETYPE_VIDEO_AVC -> "h264"
            MediaFormat.MIMETYPE_VIDEO_HEVC -> "h265"
            MediaFormat.MIMETYPE_VIDEO_VP9 -> "vp9"
            MediaFormat.MIMETYPE_VIDEO_VP8 -> "vp8"
            else -> throw IllegalArgumentException("$mimeType is incorrect encoder name")
        }

    /**
     * Ids follow their own order, with h265 as 1 and h264 as 2, unlike the AVC-first order
     * elsewhere; null input throws here.
     */
    @JvmStatic
    fun getEncoderId(encoderName: String?): Int =
        when (encoderName) {
            "h265" -> 1
            "h264" -> 2
            "vp9" -> 3
            "vp8" -> 4
            else -> throw IllegalArgumentException("$encoderName is incorrect encoder name")
        }
}
