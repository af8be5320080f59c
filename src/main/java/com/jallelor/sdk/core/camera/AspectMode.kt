package com.jallelor.sdk.core.camera

/** The camera API a camera is used through: ONE is android.hardware.Camera, TWO is camera2. */
enum class AspectMode {
    ONE,
    TWO
}
