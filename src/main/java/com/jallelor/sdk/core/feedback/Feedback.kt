package com.jallelor.sdk.core.feedback

/** The face guidance given to the user. */
interface Feedback {
    enum class FaceState {
        NO_FACE,
        TOO_FAR,
        TOO_CLOSE,
        TOO_BRIGHT,
        READY,
    }
}
