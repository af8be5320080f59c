/*
 * Yields a TypeDescriptor's element names in ascending index order.
 */
package com.fenlalin.online.nhsonline

class ReversedStringIterator(private val descriptor: TypeDescriptor) : Iterator<String> {
    private var remaining = descriptor.getSize()

    override fun next(): String {
        // For size 2, remaining goes 2, 1, giving indexes 0, 1.
        val index = descriptor.getSize() - remaining
        remaining--
        return descriptor.getElementName(index)
    }

    override fun hasNext(): Boolean {
        return remaining > 0
    }
}
