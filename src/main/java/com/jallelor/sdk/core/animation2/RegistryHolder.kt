/*
 * Keeps one shared, insertion-ordered map of string keys to entries, which clearRegistry empties.
 */
package com.jallelor.sdk.core.animation2

import java.util.LinkedHashMap

class RegistryHolder {

    class RegistryEntry

    companion object RegistryClearer {

        private val registry = LinkedHashMap<String, RegistryEntry>()

        @JvmStatic
        fun clearRegistry() {
            registry.clear()
        }
    }
}
