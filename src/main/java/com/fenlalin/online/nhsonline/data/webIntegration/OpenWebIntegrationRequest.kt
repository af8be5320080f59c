package com.fenlalin.online.nhsonline.data.webIntegration

/** A partner site to open, the other domains it may load and its help page. */
data class OpenWebIntegrationRequest(
    val url: String,
    val additionalDomains: List<String>,
    val helpUrl: String?,
)
