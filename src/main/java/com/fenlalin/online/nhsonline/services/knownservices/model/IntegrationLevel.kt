package com.fenlalin.online.nhsonline.services.knownservices.model

/**
 * How far a known service is integrated into the app, as the configuration names it. Unknown
 * stands for any name this build does not know.
 */
enum class IntegrationLevel {
    None,
    Unknown
}
