package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.animation2.CameraRunner
import com.jallelor.sdk.core.source.SourceType

interface Counter : CameraRunner {

    fun value(): Int
    
    fun reset()

    fun size(): Int

    data class Base(val id: Int, val source: SourceType, val tag: Int) {

        /**
         * Prints the default class-name-and-hash form instead of listing id, source and tag.
         */
        override fun toString() = super.toString()

    }
}
