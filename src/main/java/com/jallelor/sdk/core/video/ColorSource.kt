package com.jallelor.sdk.core.video

/** The video codec a capture is encoded with (`codec/VideoCodecs` maps each to its MIME type and encoder name). */
enum class ColorSource {
    AVC,
    HEVC,
    VP9,
    VP8,
}
