/*
 * Contract for fetching MediaCodecInfo entries selected by an int flag, and the int color formats
 * a codec reports for a ColorSource.
 */
package com.jallelor.sdk.core.codec2;

import android.media.MediaCodecInfo;

import com.jallelor.sdk.core.video.ColorSource;

import org.jetbrains.annotations.NotNull;

public interface CodecInfoProvider2 {
    @NotNull MediaCodecInfo[] getCodecInfos2(int encode);
    @NotNull int[] getColorFormats(@NotNull MediaCodecInfo codecInfo, @NotNull ColorSource colorSource);
}
