package com.fenlalin.online.fidoclient.uaf.message

/**
 * The TLS channel the challenge came over. The app binds to no channel, so it is sent empty.
 */
class ChannelBinding
