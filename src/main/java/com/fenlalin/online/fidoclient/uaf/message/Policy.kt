/*
 * Immutable policy: accepted nests groups of criteria, disallowed is one flat list, both nullable.
 */
package com.fenlalin.online.fidoclient.uaf.message

data class Policy(
    val accepted: List<List<MatchCriteria>>? = null,
    val disallowed: List<MatchCriteria>? = null
)
