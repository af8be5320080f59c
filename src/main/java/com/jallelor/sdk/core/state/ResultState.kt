/*
 * Models a result as idle, pending or failed with an exception; Failure also caches the process id
 * behind a call counter.
 */
package com.jallelor.sdk.core.state

import android.os.Process
import com.jallelor.sdk.api.exception.JalleLorException

internal sealed class ResultState {
	data class Failure(val exception: JalleLorException) : ResultState() {
		/**
		 * Uses the inherited default text instead of the data-class field listing.
		 */
		override fun toString(): String = super.toString()

		companion object {
			@JvmField
			var callCount: Int = 0
			@JvmField
			var cachedPid: Int = 0

			// Re-reads the process id only once every 5357017 calls, starting with the first.
			@JvmStatic
			fun nextPid(): Int {
				if (callCount++ % 5357017 == 0) {
					cachedPid = Process.myPid()
				}
				return cachedPid
			}
		}
	}

	object Idle : ResultState()
	object Pending : ResultState()
}
