/*
 * Holds an immutable map from CompositionLocal keys to ValueHolder values, backed by a trie node
 * and a stored size. Lookups use the inherited map methods, and the Impl functions only forward to
 * them. Adding an entry with j never changes this map: it returns either this same map or a new
 * one built around the returned node. The Builder collects edits and wraps its current node in a
 * map when build is called.
 */
package com.fenlalin.online.nhsonline

internal class PersistentCompositionLocalMap(
    node: TrieNode<CompositionLocal<Any?>, ValueHolder<Any?>>,
    size: Int
) : AbstractPersistentMap<CompositionLocal<Any?>, ValueHolder<Any?>>(node, size), ed3 {

    fun containsValueImpl(element: ValueHolder<Any?>): Boolean = containsValue(element)

    fun getImpl(key: CompositionLocal<Any?>): ValueHolder<Any?>? = get(key)

    fun getOrDefaultImpl(key: CompositionLocal<Any?>, defaultValue: ValueHolder<Any?>): ValueHolder<Any?> = getOrDefault(key, defaultValue)

    override fun a(key: CompositionLocal<Any?>): Any? = j70.b(this, key)

    fun containsKeyImpl(key: CompositionLocal<Any?>): Boolean = containsKey(key)

    override fun j(key: CompositionLocal<Any?>, value: ValueHolder<Any?>): ed3 {
        val newNode = node.P(key.hashCode(), key, value, 0)
        // A null result returns this very instance, so no new map is created.
        if (newNode == null) return this
        return PersistentCompositionLocalMap(newNode.a(), size + newNode.b())
    }

    override fun toBuilder(): PersistentMapBuilder<CompositionLocal<Any?>, ValueHolder<Any?>> = builder()
    override fun builder(): Builder = Builder(this)

    companion object {
        // The cast is unchecked because the generic node type is erased at runtime; the empty map
        // starts with size 0.
        @Suppress("UNCHECKED_CAST")
        internal val EMPTY: PersistentCompositionLocalMap = PersistentCompositionLocalMap(
            TrieNode.e.a() as TrieNode<CompositionLocal<Any?>, ValueHolder<Any?>>,
            0
        )
    }

    internal class Builder(private var map: PersistentCompositionLocalMap) : PersistentMapBuilder<CompositionLocal<Any?>, ValueHolder<Any?>>(map), ed3.a {
        override fun build(): PersistentCompositionLocalMap {
            // The previous map is reused when the node is the same instance. Otherwise a new
            // OwnershipMarker is set first, so the node now shared with the returned map is no
            // longer tied to the builder's earlier marker.
            val newMap =
                if (node == map.node) {
                    map
                } else {
                    ownership = OwnershipMarker()
                    PersistentCompositionLocalMap(node, size)
                }

            map = newMap
            return newMap;
        }

        fun containsValueImpl(value: ValueHolder<Any?>): Boolean = containsValue(value)
        fun containsKeyImpl(key: CompositionLocal<Any?>): Boolean = containsKey(key)
        fun getImpl(key: CompositionLocal<Any?>): ValueHolder<Any?>? = get(key)
        fun getOrDefaultImpl(key: CompositionLocal<Any?>, defaultValue: ValueHolder<Any?>): ValueHolder<Any?> = getOrDefault(key, defaultValue)
        fun removeImpl(key: CompositionLocal<Any?>): ValueHolder<Any?>? = remove(key)
    }
}
