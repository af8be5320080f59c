package com.jallelor.sdk.core.camera

/** Which way a camera faces. */
enum class CameraLens {
    FRONT,
    BACK
}
