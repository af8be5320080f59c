/*
 * Wraps the two iterators as Iterables so a TypeDescriptor's element descriptors or names can be
 * looped over. Each iterator() call starts a fresh pass from index 0.
 */
package com.fenlalin.online.nhsonline

fun TypeDescriptor.reversedSegments(): Iterable<TypeDescriptor> {
    class ReversedSegmentIterable : Iterable<TypeDescriptor> {
        override fun iterator(): Iterator<TypeDescriptor> {
            return ReversedSegmentIterator(this@reversedSegments)
        }
    }

    return ReversedSegmentIterable()
}

fun TypeDescriptor.reversedStrings(): Iterable<String> {
    class ReversedStringIterable : Iterable<String> {
        override fun iterator(): Iterator<String> {
            return ReversedStringIterator(this@reversedStrings)
        }
    }

    return ReversedStringIterable()
}
