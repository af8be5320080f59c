/*
 * Each emitted value is cast to a CaptureFrame, its page content is passed to the owner, and then
 * events go out on the owner's event, finished and status flows in that order.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Event
import com.jallelor.sdk.core.state.finish.Finished
import com.jallelor.sdk.core.state.proximity.status.StatusUpdate
import com.fenlalin.online.nhsonline.w51

class PageFlowCollector(private val owner: SessionController) : w51<Any?> {

    override suspend fun emit(value: Any?) {
        // A value that is not a CaptureFrame, including null, throws ClassCastException here.
        val frame = value as CaptureFrame
        val content = frame.pages.content
        owner.handlePages(content, owner.setting, owner.setting)
        owner.eventFlow.emit(Event(frame.pages.content, false, owner.setting, frame.time))
        owner.finishedFlow.emit(Finished(frame.time))
        owner.statusFlow.emit(StatusUpdate(frame.status))
    }
}
