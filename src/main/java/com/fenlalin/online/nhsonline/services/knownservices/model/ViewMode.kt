package com.fenlalin.online.nhsonline.services.knownservices.model

/**
 * A known service's view mode. The code names no mode of its own, so every value decodes to
 * Unknown (see ViewModeAdapter).
 */
enum class ViewMode {
    Unknown
}
