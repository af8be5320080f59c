package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.state.ScanFrame
import com.fenlalin.online.nhsonline.FlowCollector

class StateCollector(private val owner: EventRouter) : FlowCollector<ScanFrame> {

    override suspend fun emit(value: ScanFrame) {

        // Frames arriving after the owner's job ends are dropped unprocessed.
        if (!owner.job.isActive) return

        try {
            when (value) {
                is ScanFrame.ConfiguredFrame -> owner.processPreview(value)
                is ScanFrame.PlainFrame -> owner.startCapture(value)
            }
        } catch (e: JalleLorException) {
            // Reported instead of rethrown, so collection continues; other exception types still
            // propagate.
            owner.reporter.reportException(e)
        }
    }
}
