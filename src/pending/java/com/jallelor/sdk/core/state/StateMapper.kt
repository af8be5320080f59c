/*
 * Converts face-detection statuses to proximity frames and back, one to one; the JvmName
 * annotation exposes both functions to Java as static methods of StateMapper.
 */
@file:JvmName("StateMapper")

package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.face.FaceStatus

/** Translates a [FaceStatus] into the matching [Proximity.Frame]. */
fun toFrame(faceStatus: FaceStatus): Proximity.Frame = when (faceStatus) {
    // With no else branch, adding a FaceStatus value stops compilation until it is mapped here.
    FaceStatus.FACE -> Proximity.Frame.HAS_TARGET
    FaceStatus.NO_FACE -> Proximity.Frame.NO_TARGET
    FaceStatus.FINISHED -> Proximity.Frame.FINISHED
    FaceStatus.TOO_CLOSE_FACE -> Proximity.Frame.TOO_CLOSE
    FaceStatus.TOO_FAR_FACE -> Proximity.Frame.TOO_FAR
}

/** Translates a [Proximity.Frame] back into the matching [FaceStatus]. */
fun toFaceStatus(frame: Proximity.Frame): FaceStatus = when (frame) {
    // Each branch inverts one in toFrame, so toFaceStatus(toFrame(s)) returns s for every status.
    Proximity.Frame.HAS_TARGET -> FaceStatus.FACE
    Proximity.Frame.NO_TARGET -> FaceStatus.NO_FACE
    Proximity.Frame.FINISHED -> FaceStatus.FINISHED
    Proximity.Frame.TOO_CLOSE -> FaceStatus.TOO_CLOSE_FACE
    Proximity.Frame.TOO_FAR -> FaceStatus.TOO_FAR_FACE
}
