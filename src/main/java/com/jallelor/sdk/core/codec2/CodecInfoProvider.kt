/*
 * Lists the device's media codecs through MediaCodecList and reads the color formats a codec
 * offers for the MIME type mapped from a ColorSource. getCodecInfos2 passes the kind through two
 * private wrappers to the MediaCodecList constructor, and no state is kept between calls.
 */
package com.jallelor.sdk.core.codec2

import android.annotation.SuppressLint
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import com.jallelor.sdk.core.codec.VideoCodecs
import com.jallelor.sdk.core.video.ColorSource

class CodecInfoProvider : CodecInfoProvider2 {

    @SuppressLint("WrongConstant")
    override fun getCodecInfos2(kind: Int): Array<MediaCodecInfo> {
        return createCodecList(kind).codecInfos
    }

    override fun getColorFormats(info: MediaCodecInfo, colorSource: ColorSource): IntArray {
        // getCapabilitiesForType throws IllegalArgumentException when the codec does not support
        // that MIME type, so the info must come from a codec that handles it.
        return info.getCapabilitiesForType(VideoCodecs.getMimeType(colorSource)).colorFormats
    }

    private fun createCodecList(kind: Int): MediaCodecList {
        return createCodecListImpl(kind)
    }

    @SuppressLint("WrongConstant")
    private fun createCodecListImpl(kind: Int): MediaCodecList {
        return MediaCodecList(kind)
    }
}
