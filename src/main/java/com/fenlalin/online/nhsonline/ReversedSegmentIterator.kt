/*
 * Yields a TypeDescriptor's element descriptors in ascending index order.
 */
package com.fenlalin.online.nhsonline

class ReversedSegmentIterator(private val descriptor: TypeDescriptor) : Iterator<TypeDescriptor> {
    private var remaining = descriptor.getSize()

    override fun next(): TypeDescriptor {
        // For size 3, remaining goes 3, 2, 1, giving indexes 0, 1, 2.
        val index = descriptor.getSize() - remaining
        remaining--
        return descriptor.getElementDescriptor(index)
    }

    override fun hasNext(): Boolean {
        return remaining > 0
    }
}
