package com.jallelor.sdk.core.feedback

/** The face guidance's feedback types that state/NativeBridge2 names. */
class Feedback {
    class FaceState

    class MotionState
}
