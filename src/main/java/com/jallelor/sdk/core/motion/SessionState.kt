package com.jallelor.sdk.core.motion

import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate
import com.jallelor.sdk.api.JalleLor

/**
 * Equality and hashing still compare session and uiState; only toString is identity-based.
 */
@DataClassGenerate
internal data class SessionState(
    val session: JalleLor.Session,
    val uiState: JalleLor.UIState
) {
    // Uses the identity-based text of Any instead of listing the properties
    override fun toString(): String = super.toString()
}
