/*
 * Holds a failure's reasons and an optional frame bitmap, with value equality and hashing over
 * both fields.
 */
package com.jallelor.sdk.core.state2

import android.graphics.Bitmap

class FailureResult(
    val reasons: List<FailureReason>,
    val frame: Bitmap?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FailureResult) return false

        return reasons == other.reasons && frame == other.frame
    }

    override fun hashCode(): Int {
        // A null frame adds 0, so only the reasons list decides the hash.
        return 31 * reasons.hashCode() + (frame?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "FailureResult(reasons=$reasons, frame=$frame)"
    }
}
