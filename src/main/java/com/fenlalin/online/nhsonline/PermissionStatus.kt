package com.fenlalin.online.nhsonline

/** The notification status as the page receives it: [value] is the lower-case name. */
enum class PermissionStatus {
    AUTHORISED, DENIED, NOT_DETERMINED, SERVICE_ERROR;

    val value: String get() = name.lowercase()
}
