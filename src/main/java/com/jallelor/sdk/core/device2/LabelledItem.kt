package com.jallelor.sdk.core.device2

/** A device as Build names it. */
data class LabelledItem(
    val manufacturer: String,
    val model: String,
    val hardware: String,
)
