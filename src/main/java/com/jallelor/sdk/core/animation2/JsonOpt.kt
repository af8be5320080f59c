package com.jallelor.sdk.core.animation2

import org.json.JSONObject

/**
 * The value under [name] as [T] (a number as an Int or Double, as JSONObject's optInt/optDouble read it),
 * or [default] when it is missing or null (video/VideoConfig).
 */
inline fun <reified T> JSONObject.opt(name: String, default: T?): T? {
    val value = opt(name)
    return when {
        value == null || value == JSONObject.NULL -> default
        value is Number && T::class == Int::class -> value.toInt() as T
        value is Number && T::class == Double::class -> value.toDouble() as T
        else -> value as? T ?: default
    }
}
