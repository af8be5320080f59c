/*
 * Holds a detected face's confidence and bounding rectangle, with value equality and a hash built
 * from both fields.
 */
package com.jallelor.sdk.core.face2

import android.graphics.RectF

class Face(val confidence: Double, val bounds: RectF) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Face) return false

        // compareTo uses a total ordering, so NaN equals NaN and -0.0 differs from 0.0, which
        // keeps equality consistent with Double.hashCode.
        if (confidence.compareTo(other.confidence) != 0) return false
        if (bounds != other.bounds) return false

        return true
    }

    override fun hashCode(): Int {
        var result = confidence.hashCode()
        result = 31 * result + bounds.hashCode()
        return result
    }

    override fun toString(): String {
        return "Face[${confidence}] $bounds"
    }
}
