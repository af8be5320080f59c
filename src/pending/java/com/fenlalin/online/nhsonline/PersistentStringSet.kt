/*
 * A mutable set of nullable strings held as the keys of a MapBuilder, which build then freezes.
 * Single-element calls delegate straight to the backing map, while bulk calls first run
 * ensureMutable and then use the inherited per-element loop.
 */
package com.fenlalin.online.nhsonline

import java.io.Serializable

public class PersistentStringSet(private val backing: MapBuilder<String?, *>) : AbstractMutableSet<String?>(), Serializable {
  public constructor() : this(MapBuilder<String?, Any?>())

  public override val size: Int
    get() = backing.size

  public override fun isEmpty(): Boolean = backing.isEmpty()

  public override operator fun iterator(): MutableIterator<String?> = backing.keysIterator()

  public override operator fun contains(element: String?): Boolean = backing.containsKey(element)

  /**
   * Reports a change only when putIndex returns a non-negative index.
   */
  public override fun add(element: String?): Boolean = backing.putIndex(element) >= 0

  public override fun clear() {
    backing.clear()
  }

  public override fun remove(element: String?): Boolean = backing.removeKey(element)

  public override fun addAll(elements: Collection<String?>): Boolean {
    backing.ensureMutable()
    return super<AbstractMutableSet>.addAll(elements)
  }

  public override fun removeAll(elements: Collection<String?>): Boolean {
    backing.ensureMutable()
    return super<AbstractMutableSet>.removeAll(elements)
  }

  public override fun retainAll(elements: Collection<String?>): Boolean {
    backing.ensureMutable()
    return super<AbstractMutableSet>.retainAll(elements)
  }

  /**
   * Freezes the backing map. When the set is empty, the shared EMPTY instance is returned instead
   * of this one, so callers must keep the returned set.
   */
  public fun build(): Set<String?> {
    backing.makeImmutable()
    return if (size > 0) this else PersistentStringSet.EMPTY
  }

  public companion object {
    public val EMPTY: PersistentStringSet = PersistentStringSet(MapBuilder.empty())
  }
}
