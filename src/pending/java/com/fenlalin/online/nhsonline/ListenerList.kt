/*
 * Stores map gesture listeners in insertion order; duplicates are allowed, and removal drops only
 * the first match.
 */
package com.fenlalin.online.nhsonline

class ListenerList {
  private val listeners = ArrayList<MapGestureController.Listener>()

  fun addListener(listener: MapGestureController.Listener) {
    listeners.add(listener)
  }

  fun removeListener(listener: MapGestureController.Listener) {
    listeners.remove(listener)
  }
}
