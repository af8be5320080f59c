package com.fenlalin.online.nhsonline

/** How the system notification setting moved since the status was last refreshed. */
enum class NotificationSettingChange { TURNED_ON, TURNED_OFF, NOT_CHANGED }
