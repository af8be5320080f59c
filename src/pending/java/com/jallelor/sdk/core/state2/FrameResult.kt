package com.jallelor.sdk.core.state2

import android.graphics.Bitmap
import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate

/**
 * Frame is nullable, so a result may carry no bitmap.
 */
@DataClassGenerate
internal data class FrameResult(
    val frame: Bitmap?,
)
