package com.fenlalin.online.nhsonline

import androidx.core.content.FileProvider

/** Robolectric gives each test new app folders, while FileProvider keeps the first test's roots in a static cache. */
object TestFiles {
    fun forgetFileProviderRoots() {
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }
}
