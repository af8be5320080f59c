/*
 * Maps a FaceState value to the matching Feedback.MotionState and returns null for any state not
 * listed. Each call also rewrites the shared counter fields. FeedbackMapper is a singleton, so
 * every caller, including concurrent ones, uses the same counters.
 */
package com.jallelor.sdk.core.feedback

import com.jallelor.sdk.core.face.FaceState

object FeedbackMapper {
    // Internal counters updated on each call; they do not change the mapped result.
    private var primaryState : Int = 1
    private var secondaryState : Int = 0

    @JvmStatic
    fun toFeedback(rawFeedback: FaceState): Feedback.MotionState? {
        primaryState = (secondaryState + 29) % 128
        // The when is an expression, so the last value of each branch (a MotionState or null)
        // becomes the return value.
        return when (rawFeedback) {
            FaceState.NO_FACE -> {
                primaryState = (secondaryState + 117) % 128
                Feedback.MotionState.NoFaceFound
            }
            FaceState.TOO_FAR -> {
                // Worked example: on a first call, primaryState is 29 here, so next is 66 and
                // secondaryState becomes 66.
                val next = primaryState + 37
                secondaryState = next % 128
                if (next % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
                Feedback.MotionState.MoveCloser
            }
            FaceState.TOO_CLOSE -> {
                secondaryState = (primaryState + 115) % 128
                Feedback.MotionState.MoveFurther
            }
            FaceState.TOO_BRIGHT -> {
                secondaryState = (primaryState + 87) % 128
                Feedback.MotionState.TooBright
            }
            FaceState.READY -> {
                secondaryState = (primaryState + 39) % 128
                Feedback.MotionState.Ready
            }
            else -> {
                val next = secondaryState + 89
                primaryState = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                null
            }
        }
    }
}
