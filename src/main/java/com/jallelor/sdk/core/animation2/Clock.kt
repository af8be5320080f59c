/*
 * Exposes the system wall-clock time in milliseconds as a static call.
 */
package com.jallelor.sdk.core.animation2

object Clock {
    @JvmStatic
    fun currentMillis(): Long = System.currentTimeMillis()
}
