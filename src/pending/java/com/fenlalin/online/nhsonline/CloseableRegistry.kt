/*
 * Collects AutoCloseables to be closed together; once close() has run, anything added later is
 * closed at once instead of being stored. Keyed entries replace any earlier entry under the same
 * key.
 */
package com.fenlalin.online.nhsonline

class CloseableRegistry {
    private val lock = Lock()

    @Volatile
    private var closed = false
    private val closeables = LinkedHashMap<String, AutoCloseable>()
    private val keyedCloseables: MutableSet<AutoCloseable> = LinkedHashSet<AutoCloseable>()

    fun addCloseable(closeable: AutoCloseable) {
        if (closed) {
            closeSafely(closeable)
            return
        }
        synchronized(lock) { keyedCloseables.add(closeable) }
    }

    fun addKeyedCloseable(key: String, closeable: AutoCloseable) {
        if (closed) {
            closeSafely(closeable)
            return
        }
        val putResult = synchronized(lock) { closeables.put(key, closeable) }
        // put returns the entry previously stored under this key, which is closed here; for a new
        // key, it returns null, which closeSafely ignores.
        closeSafely(putResult)
    }

    fun close() {
        // Repeat calls return without closing anything again.
        if (closed) return
        closed = true
        synchronized(lock) {
            for (closeable: AutoCloseable? in closeables.values) {
                closeSafely(closeable)
            }
            for (closeable: AutoCloseable? in keyedCloseables) {
                closeSafely(closeable)
            }
            (keyedCloseables as MutableSet<*>).clear()
        }
    }

    /**
     * Any Exception from closing is rethrown as a RuntimeException, so it propagates to the
     * caller, including out of close().
     */
    fun closeSafely(closeable: AutoCloseable?) {
        if (closeable == null) return

        try {
            CloseableUtil.close(closeable)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    fun getCloseable(key: String): AutoCloseable? {
        synchronized(lock) {
            return closeables[key]
        }
    }
}
