package com.jallelor.sdk.core.camera

/** The lens a capture was taken with. */
enum class CameraLens {
    FRONT,
    BACK,
}
