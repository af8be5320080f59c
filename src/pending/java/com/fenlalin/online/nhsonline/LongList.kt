/*
 * A read-only list of Long values backed by an array that may be larger than size. Only the first
 * size slots count as elements for indexing, equality, hashing and printing.
 */
package com.fenlalin.online.nhsonline

abstract class LongList(initialCapacity: Int) {
    @PublishedApi
    internal var size = 0

    @PublishedApi
    internal var elements = if (initialCapacity == 0) sf2.a() else LongArray(initialCapacity)

    /**
     * Valid indices run from 0 to size - 1, checked against size rather than the backing array's
     * length.
     */
    operator fun get(index: Int): Long {
        if (index < 0 || index >= size) {
            cy3.c("Index must be between 0 and size")
        }
        return elements[index]
    }

    /**
     * The default limit of -1 never equals an index, so it means no truncation. For [1, 2, 3] with
     * limit 2 the result is "1, 2...", and toString gives "[1, 2, 3]".
     */
    fun joinToString(
        separator: CharSequence = ", ",
        prefix: CharSequence = "",
        postfix: CharSequence = "",
        limit: Int = -1,
        truncated: CharSequence = "...",
    ): String {
        val sb = StringBuilder().append(prefix)
        for (i in 0 until size) {
            val element = elements[i]
            if (i == limit) {
                // A truncated result ends with the truncation marker, without the postfix
                sb.append(truncated)
                return sb.toString()
            }

            if (i != 0) {
                sb.append(separator)
            }
            sb.append(element)
        }
        sb.append(postfix)
        return sb.toString()
    }

    /**
     * Only the first size slots are compared, so lists with different spare capacity can still be
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is LongList && other.size == size) {
            for (i in 0 until size) {
                if (elements[i] != other.elements[i]) {
                    return false
                }
            }
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = 0
        for (i in 0 until size) {
            result += 31 * elements[i].hashCode()
        }
        return result
    }

    override fun toString(): String = joinToString(", ", "[", "]", -1, "...")
}
