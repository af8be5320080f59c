/*
 * Joins the reasons with bare commas after Reasons=, so an empty list yields just the prefix.
 */
package com.jallelor.sdk.core.state2

fun formatReasons(failureResult: FailureResult) =
    "Reasons=${failureResult.reasons.joinToString(",")}"
