/*
 * Wraps one optional frame bitmap, which may be null.
 */
package com.jallelor.sdk.core.state2

import android.graphics.Bitmap

internal data class FrameResult(
    val frame: Bitmap?,
)
