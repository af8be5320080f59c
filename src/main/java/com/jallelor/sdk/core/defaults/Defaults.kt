package com.jallelor.sdk.core.defaults

/** The SDK's option types; so far only the one the transport is handed. */
class Defaults {
    /** What a session asks the server to prove; the transport passes it on and reads nothing of it. */
    class ProveRequest

    /** Whether the preview is blurred (outside the oval, and inside by the blur factor) or clear. */
    enum class BlurMode { BLUR, CLEAR }
}
