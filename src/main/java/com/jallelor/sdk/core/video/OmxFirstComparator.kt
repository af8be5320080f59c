package com.jallelor.sdk.core.video

import android.media.MediaCodecInfo
import java.util.Locale

// Sort Comparator to bring OMX codecs to the beginning of the list
internal class OmxFirstComparator : Comparator<MediaCodecInfo> {
    /**
     * Matches an "omx" prefix in any case; equal ranks return 0, so a stable sort keeps their
     * relative order.
     */
    override fun compare(m1: MediaCodecInfo, m2: MediaCodecInfo): Int =
        when {
            m1.name.lowercase(Locale.getDefault()).startsWith("omx")
                    && !m2.name.lowercase(Locale.getDefault()).startsWith("omx") -> -1
            m2.name.lowercase(Locale.getDefault()).startsWith("omx")
                    && !m1.name.lowercase(Locale.getDefault()).startsWith("omx") -> 1
            else -> 0
        }
}
