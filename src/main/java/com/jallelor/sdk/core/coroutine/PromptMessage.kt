package com.jallelor.sdk.core.coroutine

/**
 * Data class that represents prompt message
 * @property visual represents visual text of the prompt
 * @property audible represents audible text of the prompt
 */
data class PromptMessage(
    val visual: String?,
    val audible: String?
)
