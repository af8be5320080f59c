package com.fenlalin.online.nhsonline.services.knownservices.model

/**
 * The app menu tab a known service belongs to, as the configuration names it. Unknown stands for
 * any name this build does not know (see MenuTabAdapter).
 */
enum class MenuTab {
    None,
    Unknown
}
