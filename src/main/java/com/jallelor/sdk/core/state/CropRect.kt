/*
 * Holds a pixel crop rectangle and its normalised float form, compared and hashed by both
 * rectangles together.
 */
package com.jallelor.sdk.core.state

import android.graphics.Rect
import android.graphics.RectF

internal class CropRect(val cropRect: Rect, val normalisedRect: RectF) {
	
	override fun hashCode(): Int {
		var result: Int = cropRect.hashCode()
		val s: Int = 31
		// The hash is the cropRect hash times 31 plus the normalisedRect hash, so equal pairs hash
		// equally.
		result *= s
		result += normalisedRect.hashCode()
		return result
	}
	
	override fun toString(): String = "CropRectLA(cropRect=$cropRect, cropRectFNormalised=$normalisedRect)"
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CropRect) return false
		if (cropRect != other.cropRect) return false
		if (normalisedRect != other.normalisedRect) return false
		return true
	}
}
