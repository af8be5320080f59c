package com.jallelor.sdk.core.state

import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate
import com.jallelor.sdk.api.exception.JalleLorException

/**
 * Sealed, so a when over these three states needs no else branch.
 */
internal sealed class Outcome2 {

    object Pending : Outcome2()

    object Success : Outcome2()

    /**
     * Only Failure carries data, the exception behind it.
     */
    @DataClassGenerate
    data class Failure(val exception: JalleLorException) : Outcome2() {

        // Keeps the default object string instead of listing the fields
        override fun toString(): String = super.toString()
    }

}
