package com.jallelor.sdk.core.state

import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate

/**
 * Sealed, so an exhaustive when over Variant must cover Items, Done, Empty and Nothing.
 */
sealed class Variant {
    @DataClassGenerate
    data class Items(val items: List<Dispatch>) : Variant() {
        // Keeps the default identity-based string instead of listing the fields.
        override fun toString(): String = super.toString()
    }
    object Done : Variant()
    object Empty : Variant()
    object Nothing : Variant()
}
