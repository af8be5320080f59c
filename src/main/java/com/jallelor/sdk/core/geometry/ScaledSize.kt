package com.jallelor.sdk.core.geometry

/** A size fitted into a container: its width and height, and its offset in the container. */
data class ScaledSize(val width: Int, val height: Int, val offsetX: Int = 0, val offsetY: Int = 0)
