package com.jallelor.sdk.core.render

import com.jallelor.sdk.core.defaults.NonceSource

/**
 * Stand-in: the seed ThemeJson reads from BlurProcessor's companion `IdSource` (`nextId`). The
 * first commit's BlurProcessor (src/pending: the preview's blur uniforms, which need the pending
 * GlUniforms) holds it; until it joins, the seed is the process's CPU time, as [NonceSource] reads it.
 */
internal object BlurProcessor {
    object IdSource {
        @JvmStatic
        fun nextId(): Int = NonceSource.nonce()
    }
}
