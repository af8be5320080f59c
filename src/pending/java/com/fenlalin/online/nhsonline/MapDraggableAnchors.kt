/*
 * Implements DraggableAnchors on a map from anchor key to position. Lookups, bounds and
 * nearest-anchor searches scan the map's entries in iteration order, and they return NaN or null
 * when an anchor is missing or the map is empty. Equality and hashing depend only on the map.
 */
package com.fenlalin.online.nhsonline

import kotlin.math.abs

class MapDraggableAnchors(private val anchors: Map<Any, Float>) : DraggableAnchors {
  override fun hasAnchor(anchor: Any): Boolean = anchors.containsKey(anchor)

  override fun positionOf(anchor: Any): Float = anchors[anchor] ?: Float.NaN

  override fun minPosition(): Float = anchors.values.minOrNull() ?: Float.NaN

  override fun maxPosition(): Float = anchors.values.maxOrNull() ?: Float.NaN

  override fun closestAnchor(position: Float): Any? {
    val iterator = anchors.iterator()
    if (!iterator.hasNext()) return null

    var closest = iterator.next()
    var minDistance = abs(position - closest.value)
    while (iterator.hasNext()) {
      val candidate = iterator.next()
      val distance = abs(position - candidate.value)
      // The strict comparison keeps the earlier entry on ties. With A=0, B=100 and position 50,
      // the result is A; at 40 it is also A, since 40 is less than 60.
      if (minDistance.compareTo(distance) > 0) {
        closest = candidate
        minDistance = distance
      }
    }

    return closest.key
  }

  override fun closestAnchor(
    position: Float,
    searchUpwards: Boolean
  ): Any? {
    val iterator = anchors.iterator()
    if (!iterator.hasNext()) return null

    var closest = iterator.next()
    var minDistance = if (searchUpwards) {
      closest.value - position
    } else {
      position - closest.value
    }.let { if (it < 0f) Float.POSITIVE_INFINITY else it }

    while (iterator.hasNext()) {
      val candidate = iterator.next()
      val distance = if (searchUpwards) {
        candidate.value - position
      } else {
        position - candidate.value
      }.let { if (it < 0f) Float.POSITIVE_INFINITY else it }

      // If no anchor lies in the search direction, every distance is infinite and the first
      // entry's key is returned, for example when searching upwards from 150.
      if (minDistance.compareTo(distance) > 0) {
        closest = candidate
        minDistance = distance
      }
    }

    return closest.key
  }

  /**
   * The hash comes from the map's hash, so equal maps give equal hashes, which matches equals.
   */
  override fun hashCode(): Int = 31 * anchors.hashCode()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MapDraggableAnchors) return false
    return anchors == other.anchors
  }

  override fun toString(): String = "MapDraggableAnchors($anchors)"
}
