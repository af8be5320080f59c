/*
 * Holds one shared, lazily created value holder whose factory yields null.
 */
package com.fenlalin.online.nhsonline

abstract class LazyProviderHolder {
    companion object {
        @JvmStatic
        val lazyInstance: ValueHolder<TextClassifierTypeface?> = ValueHolders.create { null }
    }
}
