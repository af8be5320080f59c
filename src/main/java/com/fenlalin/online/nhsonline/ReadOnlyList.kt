package com.fenlalin.online.nhsonline

/**
 * A read-only view of the given list in reverse order.
 */
open class ReadOnlyList(
  private val delegate: List<Any?>
) : AbstractList<Any?>() {
  override val size: Int
    get() = delegate.size

  // Index i of this view is index (lastIndex - i) of the delegate.
  override fun get(index: Int): Any? = delegate[lastIndex - index]

  override fun iterator() = listIterator(0)

  override fun listIterator() = listIterator(0)

  override fun listIterator(index: Int): ListIterator<Any?> {
    return object : ListIterator<Any?> {
      // Position i of this view is position (size - i) of the delegate.
      private val delegateIterator = delegate.listIterator(this@ReadOnlyList.size - index)

      /**
       * The view walks the delegate backwards, so forward and backward moves are swapped.
       */
      override fun hasNext(): Boolean {
        return delegateIterator.hasPrevious()
      }

      override fun hasPrevious(): Boolean {
        return delegateIterator.hasNext()
      }

      /**
       * Size 3 and start 0 put the delegate at 3, so this gives 2 - 2 = 0 and previousIndex gives
       * 2 - 3 = -1.
       */
      override fun nextIndex(): Int {
        return this@ReadOnlyList.lastIndex - delegateIterator.previousIndex()
      }

      override fun previousIndex(): Int {
        return this@ReadOnlyList.lastIndex - delegateIterator.nextIndex()
      }

      override fun next(): Any? {
        return delegateIterator.previous()
      }

      override fun previous(): Any? {
        return delegateIterator.next()
      }
    }
  }
}
