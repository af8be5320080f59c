/*
 * Chooses video encoders for a camera configuration. It asks the provider for codec infos keyed by
 * the colour source's ordinal, keeps only encoders whose supported types include that source's
 * MIME type, and moves OMX-named ones to the front. The first two entries become primary and
 * secondary, and the primary's colour formats give the capacity.
 */
package com.jallelor.sdk.core.video

import android.media.MediaCodecInfo
import com.jallelor.sdk.core.codec.VideoCodecs
import com.jallelor.sdk.core.codec2.CodecInfoProvider
import com.jallelor.sdk.core.codec2.CodecInfoProvider2
import com.jallelor.sdk.core.info.CameraDescriptor

class CodecSelection(
    val config: CameraDescriptor,
    provider: CodecInfoProvider2 = CodecInfoProvider()
) {
    companion object CodecListing {
        private fun listCodecs(colorSource: ColorSource, provider: CodecInfoProvider2): List<MediaCodecInfo> {
            // Because the comparator returns 0 within each group, the stable sort keeps the
            // provider's order inside the OMX and non-OMX groups.
            return provider.getCodecInfos2(colorSource.ordinal)
                .filter { isSupported(it, colorSource) }
                .toMutableList()
                .apply { sortWith(OmxFirstComparator()) }
        }

        private fun isSupported(info: MediaCodecInfo, colorSource: ColorSource): Boolean {
            return info.isEncoder
                    && info.supportedTypes.contains(VideoCodecs.getMimeType(colorSource))
        }

        // First supported YUV420 colour format in the list, or -1 if there is none
        private fun firstFormatIndex(formats: IntArray) = formats.firstOrNull {
            it == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    || it == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                    || it == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar
        } ?: -1
    }

    private val codecInfos: List<MediaCodecInfo> = listCodecs(config.resolution, provider)

    /**
     * At least one matching encoder is required; an empty list throws here.
     */
    val primary = codecInfos[0]
    // Falls back to the primary codec when only one is available
    val secondary = codecInfos[minOf(1, codecInfos.size - 1)]

    /**
     * This holds the matching colour-format constant itself, not its position, or -1 if none
     * matches.
     */
    val capacity = firstFormatIndex(provider.getColorFormats(primary, config.resolution))
}
