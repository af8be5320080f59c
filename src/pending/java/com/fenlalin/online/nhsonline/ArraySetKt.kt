/*
 * Helpers over ArraySetState's parallel hashes and values arrays, which are kept sorted by hash. A
 * lookup binary-searches for the hash, then scans the neighbouring slots with the same hash for an
 * equal key.
 */
package com.fenlalin.online.nhsonline

import java.util.ConcurrentModificationException

fun ArraySetState.allocArrays(size: Int) {
    hashes = IntArray(size)
    values = arrayOfNulls<Any?>(size)
}

fun ArraySetState.binarySearch(hash: Int): Int {
    try {
        return SortedArrays.binarySearch(hashes, size, hash)
    } catch (e: IndexOutOfBoundsException) {
        // Reached when size runs past the hashes array. This is treated as the set changing during
        // the search.
        throw ConcurrentModificationException()
    }
}

fun ArraySetState.indexOf(key: Any?, hash: Int): Int {
    val n = size
    if (n == 0) {
        return -1
    }
    var index = binarySearch(hash)
    if (index < 0) {
        return index
    }
    if (key == values[index]) {
        return index
    }
    var end = index + 1
    while (end < n && hashes[end] == hash) {
        if (key == values[end]) return end
        end++
    }
    var start = index - 1
    while (start >= 0 && hashes[start] == hash) {
        if (key == values[start]) return start
        start--
    }
    // The hash was found but not the key, so this returns the inverted slot just after the run of
    // equal hashes. For example, with hashes [3,5,5,7] and a search for 5, end reaches 3 and the
    // result is -4.
    return end.inv()
}

fun ArraySetState.indexOfNull(): Int {
    return indexOf(null, 0)
}
