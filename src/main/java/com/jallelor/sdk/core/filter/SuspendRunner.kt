package com.jallelor.sdk.core.filter

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The verification screen's camera preview surface (`jallelor__rendererView`). The GL renderer
 * that draws into it (render/GlRenderer) is not in the build, so it shows nothing yet.
 */
class SuspendRunner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
