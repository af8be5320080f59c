/*
 * Exposes one group of a GroupTable as an Iterable tied to the table version it was created for.
 * iterator() throws if that version has changed, then walks from the slot after start to start
 * plus the group's size.
 */
package com.fenlalin.online.nhsonline

internal class IndexedIterable(
    private val source: GroupTable,
    private val start: Int,
    private val expectedModCount: Int,
) : SlotGroup, Iterable<Any?> {

    override fun iterator(): Iterator<Any?> {
        checkModCount()
        source.checkGroup(start)
        return GroupIterator(source, start + 1, start + groupSize(source.groups, start))
    }

    private fun checkModCount() {
        if (source.version != expectedModCount) {
            throwConcurrentModification()
        }
    }

    /**
     * Views of the same group taken at different versions are unequal; hashCode omits the version,
     * which stays consistent with this.
     */
    override fun equals(other: Any?): Boolean =
        other is IndexedIterable &&
            other.start == start &&
            other.expectedModCount == expectedModCount &&
            other.source == source

    override fun hashCode(): Int =
        start + 31 * source.hashCode()
}
