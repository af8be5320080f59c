package com.jallelor.sdk.core.feedback

/**
 * A sliding buffer that retains a fixed-size window of the most recent items.
 *
 * Once the buffer reaches its capacity, adding a new item will evict the oldest one.
 *
 * @param capacity The maximum number of items to retain.
 */
internal class SlidingBuffer(private val capacity: Int) {
    /**
     * The items currently held in the buffer.
     */
    val items: List<Feedback.MotionVector> get() = buffer
    /**
     * items returns this same backing list rather than a copy, so callers see later offers and
     * clears.
     */
    private val buffer = ArrayList<Feedback.MotionVector>()

    /**
     * Adds a value to the buffer, replacing the oldest one if it is full.
     */
    fun offer(value: Feedback.MotionVector) {
        // ArrayList.add always returns true, so only the size check decides eviction; with
        // capacity 3, a fourth offer drops the first item.
        if (buffer.add(value) && buffer.size > capacity) buffer.removeAt(0)
    }

    /**
     * Removes all items from the buffer.
     */
    fun clear() = buffer.clear()

    companion object {
        /** The table SensorBuffers calls a buffer through: its two keys sum to 0 for offer, 1 for clear, 2 for items. */
        @JvmStatic
        fun dispatch(seed: Int, seed1: Int, seed2: Int, seed3: Int, key: Int, check: Int, args: Array<Any?>): Any? {
            val buffer = args[0] as SlidingBuffer
            return when (key + check) {
                0 -> buffer.offer(args[1] as Feedback.MotionVector)
                1 -> buffer.clear()
                2 -> buffer.items
                else -> throw IllegalArgumentException("no member for ${key + check}")
            }
        }
    }
}
