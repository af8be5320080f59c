/*
 * Implements lookup, printing, hashing and equality for an open-addressing hash map from Long keys
 * to values. Keys and values sit in parallel arrays, and a control array packs one byte per slot,
 * eight slots to a Long. A full slot's control byte has its high bit clear and holds a 7-bit tag
 * taken from the key's hash. Lookups compare eight control bytes at once against the tag and only
 * then compare the key itself. toString, hashCode and equals walk the control words so that they
 * visit only full slots.
 */
package com.fenlalin.online.nhsonline

internal sealed class LongKeyMap<Value> constructor() {
    /**
     * Number of full slots; equals compares it first, and toString uses it to decide where
     * separators stop.
     */
    internal var size: Int = 0
        private set

    internal var keys: LongArray = EmptyLongArray

    internal var values: Array<Any?> = EmptyArray

    /**
     * Every probe index is reduced with `and _capacity`, so this value acts as a bit mask over
     * slot indices; capacity returns the same number.
     */
    internal var _capacity: Int = 0

    /**
     * Eight control bytes per Long, with the lowest byte for the lowest slot; lookups can read
     * control[groupIndex + 1], past the group that holds the offset.
     */
    internal var control: LongArray = EmptyGroup

    /**
     * Returns `true` if this map contains the specified key.
     */
    public operator fun contains(
        key: Long
    ): Boolean {
        // Spread the key's hash: the low 7 bits are the slot tag, the rest pick the first group to probe
        val hash = key.hashCode() * -862048943
        // Example: if spread were 0x12345678, the tag would be 0x78, and with a mask of 15 the
        // first offset would be (0x12345678 ushr 7) and 15 = 12.
        val spread = hash xor (hash shl 16)
        val tag = spread and 0x7f
        val probeMask = _capacity
        var probeOffset = (spread ushr 7) and probeMask
        var probeIndex = 0
        while (true) {
            val control = control
            val groupIndex = probeOffset shr 3
            // Offset 12 gives groupIndex 1 and bitOffset 32, so the eight bytes come from the
            // upper half of control[1] and the lower half of control[2].
            val bitOffset = (probeOffset and 7) shl 3
            val low = control[groupIndex] ushr bitOffset
            // When bitOffset is 0, a shift by 64 acts as a shift by 0 on the JVM, so the mask from
            // -bitOffset shr 63 drops the next word entirely; for any other offset that mask is
            // all ones.
            val group = ((control[groupIndex + 1] shl (64 - bitOffset)) and (-bitOffset.toLong() shr 63)) or low
            // Multiplying by 0x0101010101010101 copies the tag into all eight bytes, so the xor
            // leaves a zero byte wherever a control byte equals the tag.
            val candidates = (tag * 0x0101010101010101L) xor group
            // Sets the high bit of each zero byte in candidates. A borrow can also flag a byte
            // next to a real match, which is why every hit is checked against keys.
            var matches = candidates.inv() and (candidates - 0x0101010101010101L) and -9187201950435737472L
            while (matches != 0L) {
                // Trailing zeros divided by 8 give the byte position inside the group, which is
                // added to the probe offset and wrapped by the mask.
                val index = ((matches.countTrailingZeroBits() shr 3) + probeOffset) and probeMask
                if (keys[index] == key) {
                    return true
                }
                matches = matches and (matches - 1L)
            }
            // An empty slot in the group ends the probe sequence
            if ((group and (group.inv() shl 6) and -9187201950435737472L) != 0L) {
                return false
            }
            // The step grows by 8 each round: with mask 31 and start 3, the offsets are 3, 11, 27,
            // then 51 and 31 = 19.
            probeIndex += 8
            probeOffset = (probeOffset + probeIndex) and probeMask
        }
    }

    /**
     * Returns the value corresponding to the given [key], or `null` if such a key is not present
     * in the map.
     */
    @Suppress("UNCHECKED_CAST")
    public operator fun get(key: Long): Value? {
        val hash = key.hashCode() * -862048943
        val spread = hash xor (hash shl 16)
        val tag = spread and 0x7f
        val probeMask = _capacity
        var probeOffset = (spread ushr 7) and probeMask
        var probeIndex = 0
        while (true) {
            val control = control
            val groupIndex = probeOffset shr 3
            val bitOffset = (probeOffset and 7) shl 3
            val low = control[groupIndex] ushr bitOffset
            val group = ((control[groupIndex + 1] shl (64 - bitOffset)) and (-bitOffset.toLong() shr 63)) or low
            val candidates = (tag * 0x0101010101010101L) xor group
            var matches = candidates.inv() and (candidates - 0x0101010101010101L) and -9187201950435737472L
            while (matches != 0L) {
                val index = ((matches.countTrailingZeroBits() shr 3) + probeOffset) and probeMask
                if (keys[index] == key) {
                    // A stored null and a missing key both return null; equals separates the two
                    // cases with contains.
                    return values[index] as Value?
                }
                matches = matches and (matches - 1L)
            }
            if ((group and (group.inv() shl 6) and -9187201950435737472L) != 0L) {
                return null
            }
            probeIndex += 8
            probeOffset = (probeOffset + probeIndex) and probeMask
        }
    }

    public val capacity: Int get() = _capacity

    /**
     * Returns `true` if this map contains no key/value pairs.
     */
    public fun isEmpty(): Boolean = size == 0

    /**
     * Returns a string representation of the contents of this map.
     */
    public override fun toString(): String {
        if (isEmpty()) return "{}"

        return buildString {
            append('{')
            val keys = keys
            val values = values
            val control = control
            // The final control Long is never scanned, and only seven slots of lastGroup are
            // visited.
            val lastGroup = control.size - 2
            var written = 0
            for (groupIndex in 0..lastGroup) {
                var group = control[groupIndex]
                // A byte with its high bit set and bit 0 clear passes this test; a group in which
                // all eight bytes pass holds no full slot and is skipped.
                if (((group.inv() shl 7) and group and -9187201950435737472L) != -9187201950435737472L) {
                    // Evaluates to 7 when groupIndex equals lastGroup (inv of 0 is -1, and ushr 31
                    // gives 1), and to 8 for every earlier group.
                    val slotCount = 8 - ((groupIndex - lastGroup).inv() ushr 31)
                    for (slotIndex in 0 until slotCount) {
                        // A low byte with its high bit clear marks a full slot; shifting the group
                        // right by 8 after each slot brings the next slot's byte down.
                        if ((group and 0xFFL) < 128L) {
                            val index = (groupIndex shl 3) + slotIndex
                            val key = keys[index]
                            val value = values[index]
                            append(key)
                            append("=")
                            // A map stored as its own value prints as (this) instead of recursing
                            // without end.
                            append(if (value === this@LongKeyMap) "(this)" else value)
                            written++
                            if (written < this@LongKeyMap.size) {
                                append(',')
                                append(' ')
                            }
                        }
                        group = group shr 8
                    }
                    if (slotCount != 8) break
                }
            }
            append('}')
        }
    }

    /**
     * Returns a hash code based on the contents of this map.
     * The hash code is defined to be the sum of hash codes for each key/value pair in the map.
     */
    public override fun hashCode(): Int {
        var hashCode = 0
        val keys = keys
        val values = values
        val control = control
        val lastGroup = control.size - 2
        for (groupIndex in 0..lastGroup) {
            var group = control[groupIndex]
            if (((group.inv() shl 7) and group and -9187201950435737472L) != -9187201950435737472L) {
                val slotCount = 8 - ((groupIndex - lastGroup).inv() ushr 31)
                for (slotIndex in 0 until slotCount) {
                    if ((group and 0xFFL) < 128L) {
                        val index = (groupIndex shl 3) + slotIndex
                        val key = keys[index]
                        val value = values[index]
                        // A sum of per-entry hashes does not depend on slot order; a null value
                        // adds only the key's hash, since Kotlin's nullable hashCode returns 0.
                        hashCode += key.hashCode() xor value.hashCode()
                    }
                    group = group shr 8
                }
                if (slotCount != 8) break
            }
        }
        return hashCode
    }

    /**
     * Returns `true` if [other] is a [LongKeyMap] with the same size and the same
     * key/value pairs in both maps.
     */
    public override fun equals(
        other: Any?
    ): Boolean {
        if (other === this) return true
        if (other !is LongKeyMap<*>) return false

        // With equal sizes, finding every entry of this map in other is enough to show that both
        // hold the same pairs.
        if (other.size != size) return false

        val keys = keys
        val values = values
        val control = control
        val lastGroup = control.size - 2
        for (groupIndex in 0..lastGroup) {
            var group = control[groupIndex]
            // Groups whose slots are all empty or deleted are skipped
            if (((group.inv() shl 7) and group and -9187201950435737472L) != -9187201950435737472L) {
                val slotCount = 8 - ((groupIndex - lastGroup).inv() ushr 31)
                for (slotIndex in 0 until slotCount) {
                    if ((group and 0xFFL) < 128L) {
                        val index = (groupIndex shl 3) + slotIndex
                        val key = keys[index]
                        val value = values[index]
                        if (value == null) {
                            // get alone cannot tell a null value from an absent key, so contains
                            // is checked as well.
                            if (other[key] != null || !other.contains(key)) return false
                        } else {
                            if (value != other[key]) return false
                        }
                    }
                    group = group shr 8
                }
                // Reaching the shortened last group means every full slot has matched.
                if (slotCount != 8) return true
            }
        }

        return true
    }

}
