package com.fenlalin.online.nhsonline

/**
 * State record for a snapshot state list; holds the [list] and two counters.
 */
class StateListRecord(snapshotId: Long, var list: PersistentItemList) :
    StateRecord(snapshotId) {
    var size: Int = 0
    var modificationCount = 0

    override fun assign(value: StateRecord) {
        // Fields are copied under the global snapshot lock, so list, size and count change
        // together.
        synchronized(Snapshots.lock()) {
            value as StateListRecord
            this.list = value.list
            this.size = value.size
            this.modificationCount = value.modificationCount
        }
    }

    /**
     * The new record shares this list, but its size and modification count start at zero.
     */
    override fun create(snapshotId: Long): StateRecord =
        StateListRecord(snapshotId, list)
}
