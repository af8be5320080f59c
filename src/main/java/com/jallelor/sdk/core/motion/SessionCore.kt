package com.jallelor.sdk.core.motion

import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate
import com.jallelor.sdk.api.JalleLor

/**
 * Pairs an [JalleLor.Session] with an [JalleLor.Event].
 */
@DataClassGenerate
data class SessionCore(val session: JalleLor.Session, val event: JalleLor.Event) {
    // Uses the default object string rather than the generated data class form.
    override fun toString(): String = super.toString()
}
