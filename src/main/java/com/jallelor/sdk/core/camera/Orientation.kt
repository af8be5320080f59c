package com.jallelor.sdk.core.camera

/** The screen orientation a verification screen runs in; ActivityLauncher picks its activity by it. */
enum class Orientation {
    PORTRAIT,
    LANDSCAPE,
    REVERSE_PORTRAIT,
    REVERSE_LANDSCAPE
}
