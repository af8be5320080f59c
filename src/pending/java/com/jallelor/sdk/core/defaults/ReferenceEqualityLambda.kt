/*
 * Compares two nullable frames by identity; both null counts as equal.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Frame

internal object ReferenceEqualityLambda : (Frame?, Frame?) -> Boolean {
    override fun invoke(p1: Frame?, p2: Frame?): Boolean =
        p1 === p2
}
