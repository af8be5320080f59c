package com.fenlalin.online.nhsonline

/**
 * Entry set view over a [PersistentMapBuilder]. Adding entries is not supported.
 */
class MapEntrySet<K, V>(val map: PersistentMapBuilder<K, V>) : AbstractEntrySet<K, V>() {

    override val size: Int
        get() = map.size

    /**
     * Entries cannot be added through this view; this always throws.
     */
    override fun add(element: MutableMap.MutableEntry<K, V>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun clear() {
        map.clear()
    }

    override fun containsEntry(element: Map.Entry<K, V>): Boolean {
        val value = map[element.key]
        // A non-null lookup decides directly; null alone can't tell a missing key from a null
        // value.
        if (value != null) {
            return value == element.value
        }
        // A null value only counts as present when the key is actually mapped.
        return element.value == null && map.containsKey(element.key)
    }

    override fun removeEntry(element: Map.Entry<K, V>): Boolean {
        // Removes only when the key currently maps to this exact value.
        return map.remove(element.key, element.value)
    }

    override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> {
        return MapEntryIterator(map)
    }
}
