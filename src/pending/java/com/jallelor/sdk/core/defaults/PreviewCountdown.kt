package com.jallelor.sdk.core.defaults

import android.os.CountDownTimer
import com.jallelor.sdk.core.state.Dispatch
import com.jallelor.sdk.core.state.Event
import com.fenlalin.online.nhsonline.launch

class PreviewCountdown(private val presenter: PreviewSession) : CountDownTimer(2000L, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        // With a 2000 ms timer ticking every 1000 ms, this sends Ended once at most one second
        // remains.
        if (millisUntilFinished <= 1000L) presenter.sendFeedback(Dispatch.StopEvent.Ended)
    }

    override fun onFinish() {
        with(presenter) {
            countdownTimer?.cancel()
            resetCountdown()
            // Emitting is suspending, so it runs in a coroutine launched on the presenter.
            presenter.launch {
                eventEmitter.emit(Event.Kind.COUNTDOWN_COMPLETE)
            }
        }
    }
}
