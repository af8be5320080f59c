/*
 * Exposes a read-only key Set whose size, membership, emptiness, text and hash all come from the
 * parent MapNode.
 */
package com.fenlalin.online.nhsonline

abstract class PersistentMapKeySet(
    open val parent: MapNode
) : Set<Any?> {
    open fun getNodeSize(): Int = parent.d
    override val size: Int get() = getNodeSize()

    override fun contains(element: Any?): Boolean = parent.a(element)
    override fun containsAll(elements: Collection<Any?>): Boolean = elements.all { parent.a(it) }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Two sets are equal only when they have the same concrete class and equal parents.
        if (other == null || this::class != other::class) return false
        other as PersistentMapKeySet
        return parent == other.parent
    }

    override fun hashCode(): Int = parent.hashCode()

    override fun isEmpty(): Boolean = parent.d()

    override fun toString(): String = parent.toString()
}
