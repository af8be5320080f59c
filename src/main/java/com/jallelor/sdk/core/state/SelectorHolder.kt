package com.jallelor.sdk.core.state

import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate

/**
 * Equality follows the wrapped selector, while toString stays identity-based.
 */
@DataClassGenerate
data class SelectorHolder(
    val selector: Selector,
) {
    // Keeps the default identity-based string instead of listing the fields.
    override fun toString(): String = super.toString()
}
