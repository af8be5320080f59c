/*
 * Applies to work whose constraints require a METERED network and reports the work as constrained
 * while the network is disconnected, unmetered or restricted. A connected, metered and
 * unrestricted network is the only state that lets such work proceed.
 */
package com.fenlalin.online.nhsonline

class NetworkMeteredController(tracker: ConstraintTracker) : ConstraintController(tracker) {
    private val priority: Int = 7

    override fun getPriority(): Int {
        return priority
    }

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiredNetworkType == NetworkType.METERED
    }

    override fun isConstrained(value: Any): Boolean {
        return isConstrainedState(value as NetworkState)
    }

    fun isConstrainedState(value: NetworkState): Boolean {
        return !value.isConnected || !value.isMetered || value.isRestricted
    }

    companion object {
        val TAG: String = Logger.tagWithPrefix("NetworkMeteredCtrlr")
    }

}
