package com.jallelor.sdk.core.animation2

import android.hardware.SensorManager

/**
 * A rotation vector sensor's reading as the device's orientation: azimuth, pitch and roll in
 * radians (SensorManager's rotation matrix and orientation).
 */
fun convertRotationVector(rotationVector: FloatArray): FloatArray {
    val matrix = FloatArray(9)
    SensorManager.getRotationMatrixFromVector(matrix, rotationVector)
    return SensorManager.getOrientation(matrix, FloatArray(3))
}
