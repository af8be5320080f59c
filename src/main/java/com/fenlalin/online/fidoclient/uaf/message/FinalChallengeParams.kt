/*
 * Immutable holder whose appID defaults to empty, while the other three fields default to null.
 */
package com.fenlalin.online.fidoclient.uaf.message

data class FinalChallengeParams(
    val appID: String = "",
    val challenge: String? = null,
    val facetID: String? = null,
    val channelBinding: ChannelBinding? = null
)
