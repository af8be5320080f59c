/*
 * Wraps a CaptureResult in Feedback.Result and emits it into the session that buildSession
 * returns.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.frame.CaptureResult
import com.jallelor.sdk.core.state.Feedback

internal suspend fun CaptureFlowPresenter.collectResult(channel: CaptureResult) {
    buildSession().emit(Feedback.Result(channel))
}
