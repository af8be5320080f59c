package com.fenlalin.online.nhsonline

/** WebViewModel's name for the environment's notification helper. */
typealias UrlHelper = NotificationHelper
