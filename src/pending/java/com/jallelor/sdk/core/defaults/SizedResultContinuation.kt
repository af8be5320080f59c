/*
 * Packs a number source and two optional sizes into a ByteConfig.SizedResult.
 */
package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.camera.NumberSource

/**
 * Passes null arguments through unchanged and never actually suspends.
 */
internal suspend fun sizedResultContinuation(source: NumberSource?, first: Size?, second: Size?): ByteConfig.SizedResult =
    ByteConfig.SizedResult(source, first, second)
