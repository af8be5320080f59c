/*
 * Wraps a frame's bytes so that equality and hashing follow the array contents rather than array
 * identity.
 */
package com.jallelor.sdk.core.state

internal class FrameData(val data: ByteArray) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is FrameData) return false
		return data.contentEquals(other.data)
	}
	
	override fun hashCode(): Int = data.contentHashCode()
	
	override fun toString(): String = "QualityFrameData(data=${data.contentToString()})"
}
