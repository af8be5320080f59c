package com.jallelor.sdk.core.animation

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The verification screen's liveness debug overlay (`jallelor__liveness_debug_overlay`). */
class Controller @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
