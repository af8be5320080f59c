package com.fenlalin.online.nhsonline

import android.content.SharedPreferences

/**
 * A utility class for filtering keys from a `SharedPreferences` instance based on an optional set of keys to include.
 *
 * @property prefs The `SharedPreferences` instance to filter.
 * @property keyFilter An optional set of keys to include in the filtered results. If `null`, all keys are included.
 */
internal class PrefsFilter(
    private val prefs: SharedPreferences,
    private val keyFilter: Set<String>?
) {

    /**
     * Retrieves a map of all key-value pairs from the `SharedPreferences`, filtered by the provided keys.
     *
     * @return A map containing the filtered key-value pairs. If a value is a `Set<String>`, it is converted to a `List<String>`.
     */
    val filteredAll: Map<String, Any?>
        get() = prefs.all
            .filterKeys { key -> keyFilter?.contains(key) != false }
            .mapValues { (_, v) -> if (v is Set<*>) v.toList() else v }
}
