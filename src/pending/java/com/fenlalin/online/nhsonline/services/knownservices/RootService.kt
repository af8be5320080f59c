/*
 * Holds one known service as decoded from configuration JSON: seven required settings plus an
 * optional list of sub-services that defaults to null. That default gives Kotlin a defaults
 * constructor, which the Moshi adapter calls by reflection. Its service type is computed on every
 * read by passing itself to v.a.
 */
package com.fenlalin.online.nhsonline.services.knownservices

import com.app.shared.core.domain.knownservices.KnownService
import com.fenlalin.online.nhsonline.services.knownservices.model.IntegrationLevel
import com.fenlalin.online.nhsonline.services.knownservices.model.JavaScriptInteractionMode
import com.fenlalin.online.nhsonline.services.knownservices.model.MenuTab
import com.app.shared.core.domain.knownservices.types.ServiceType
import com.squareup.moshi.JsonClass
import e.s.v

@JsonClass(generateAdapter = true)
data class RootService(
        var requiresAssertedLoginIdentity: Boolean,
        override var validateSession: Boolean,
        override var menuTab: MenuTab,
        override var javaScriptInteractionMode: JavaScriptInteractionMode,
        override var showSpinner: Boolean,
        override var integrationLevel: IntegrationLevel,
        var url: String,
        var subServices: List<SubService>? = null
) : KnownService {
    override val serviceType: ServiceType
        get() = v.a(this)
}
