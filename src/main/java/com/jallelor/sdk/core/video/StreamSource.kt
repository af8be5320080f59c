/*
 * Pairs a ColorSource with a CameraInfo behind CameraDescriptor: getResolution returns the source
 * and getInfo returns the target.
 */
package com.jallelor.sdk.core.video

import com.jallelor.sdk.core.info.CameraDescriptor
import com.jallelor.sdk.core.info.CameraInfo

internal class StreamSource(
    private val source: ColorSource,
    private val target: CameraInfo
) : CameraDescriptor {
    override fun getInfo(): CameraInfo {
        return target
    }

    override fun getResolution(): ColorSource {
        return source
    }
}
