package com.fenlalin.online.nhsonline

enum class OutcomeType(private val value: String) {
    SUCCESS("success"),
    FAILED("failed"),
    USER_CANCELLED("userCancelled");

    fun code(): String = value
}
