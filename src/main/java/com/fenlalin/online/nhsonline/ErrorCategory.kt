package com.fenlalin.online.nhsonline

enum class ErrorCategory { LEGACY_SENSOR, LOCKOUT, NO_ACTION, FAILED, COULD_NOT_LOGIN }
