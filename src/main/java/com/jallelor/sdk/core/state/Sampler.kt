/*
 * Single-method interface for sampling a captured frame; the one-argument overload defaults to ten
 * samples within 1000 ms.
 */
package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.camera.CaptureFrame

internal fun interface Sampler {
	fun sample(capturedFrame: CaptureFrame, sampleCount: Int, maxWaitMillis: Long): Boolean

	fun sample(capturedFrame: CaptureFrame): Boolean {
		return sample(capturedFrame, sampleCount = 10, maxWaitMillis = 1000L)
	}

	companion object
}
