package com.fenlalin.online.nhsonline

/**
 * What the page's request leads to; ERROR is handled in the app and never sent.
 */
enum class BiometricAction(private val value: String) {
    REGISTER("register"),
    DELETE_REGISTRATION("deleteRegistration"),
    ERROR("error");

    fun code(): String = value
}
