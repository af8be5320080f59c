/*
 * Describes one known service as read from JSON: six required settings from the KnownService
 * contract plus an optional path and query string, both null when absent. The whole instance is
 * handed to ServiceLayoutResolver to choose its layout.
 */
package com.fenlalin.online.nhsonline.services.knownservices

import com.squareup.moshi.JsonClass
import app.layout.ServiceLayoutResolver
import app.services.KnownService
import com.fenlalin.online.nhsonline.services.knownservices.model.IntegrationLevel
import com.fenlalin.online.nhsonline.services.knownservices.model.JavaScriptInteractionMode
import com.fenlalin.online.nhsonline.services.knownservices.model.MenuTab
import app.services.properties.ServiceLayout

@JsonClass(generateAdapter = true)
data class SubService(
    override val requiresAssertedLoginIdentity: Boolean,
    override val validateSession: Boolean,
    override val menuTab: MenuTab,
    override val javaScriptInteractionMode: JavaScriptInteractionMode,
    override val showSpinner: Boolean,
    override val integrationLevel: IntegrationLevel,
    val path: String? = null,
    val queryString: String? = null
) : KnownService {
    /**
     * The layout is not stored; each call asks ServiceLayoutResolver again, passing this whole
     * instance.
     */
    override fun serviceLayout(): ServiceLayout {
        return ServiceLayoutResolver.resolve(this)
    }
}
