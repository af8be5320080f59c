package com.fenlalin.online.nhsonline

import android.content.Context

/**
 * Factory responsible for creating instances of [ContextProvider].
 */
interface ContextFactory {

    /**
     * Creates a ContextProvider using the provided [Context].
     *
     * @return a new instance of [ContextProvider].
     */
    fun create(context: Context): ContextProvider

    companion object {
        /**
         * Identity by default, so default returns defaultFactory as is until decorator is
         * replaced.
         */
        private var decorator: (ContextFactory) -> ContextFactory = { it }

        /**
         * Created once; each read of default reapplies decorator to this same instance.
         */
        private val defaultFactory = DefaultContextFactory()

        /** The default factory, passed through [decorator]. */
        val default: ContextFactory
            get() = decorator(defaultFactory)
    }
}
