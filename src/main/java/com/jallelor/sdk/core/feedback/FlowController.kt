/*
 * Drives a feedback session: configure builds a listener from the config, stores a limiter and
 * callback, and writes the timeout in milliseconds to the clock flow. It then launches one
 * coroutine that feeds frames to the listener and another that periodically emits the listener's
 * snapshot. Commands from apply, frame events and snapshots all reach the listener only while
 * holding one shared mutex. release cancels both coroutines, stops the controller and emits a last
 * snapshot.
 */
package com.jallelor.sdk.core.feedback

import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.support.LogTags as Tags
import com.jallelor.sdk.core.state.NativeBridge2
import com.jallelor.sdk.core.animation2.CameraRunner as SessionController
import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.processing.ConfigFactory
import com.jallelor.sdk.core.processing.FrameProcessor
import com.jallelor.sdk.core.defaults.FrameData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class FlowController internal constructor(
    @JvmField var controller: SessionController,
    private val clock: MutableStateFlow<Long>,
    private val logger: MutableSharedFlow<Throwable>,
    private val scope: Flow<FrameData>,
    parent: Job,
    private val repository: FrameProcessor = ConfigFactory(),
    context: CoroutineContext = Dispatchers.Default
) : CoroutineJobHolder(parent, context), NativeBridge2 {

    /**
     * Null until configure runs, so emitEvent drops every state before that.
     */
    private var state: EmissionLimiter? = null
    private var listener: Feedback? = null
    private var callback: ((Feedback.FaceState) -> Unit)? = null
    /**
     * Serializes onEvent, handleCommand and snapshot calls on the listener across the collector,
     * command and loop coroutines.
     */
    private val mutex = Mutex()
    private var collectJob: Job? = null
    private var loopJob: Job? = null

    override fun configure(service: FeedbackConfig, updateListener: (Feedback.FaceState) -> Unit) {
        Tags.of(this)
        state = EmissionLimiter(service.emissionLimit)
        callback = updateListener
        listener = repository.process(service)

        // Seconds to milliseconds: a timeoutSeconds of 30 gives 30000.
        clock.value = service.timeoutSeconds * 1000L

        collectJob = launch(block = CollectLambda(this))
        loopJob = launch(block = LoopLambda(service, this))
    }

    override fun handleCoroutineException(exception: Throwable) {
        Logger.debug(Tags.of(this), "Unhandled coroutine exception $exception")
        // tryEmit does not suspend, so the exception is lost if the shared flow cannot take it at
        // once.
        logger.tryEmit(exception)
    }

    override fun apply(action: Feedback.MotionState) {
        launch(block = ListenerLambda(this, action))
    }

    override suspend fun release() {
        collectJob?.cancel()
        loopJob?.cancel()
        controller.stop()
        // Final snapshot after the jobs are cancelled; it still goes through the limiter, so it is
        // dropped once the limit is reached.
        emitCurrentState()
    }

    override fun doStop() {
        controller.stop()
    }

    // Forwards the state to the callback only while the limiter allows it.
    private fun emitEvent(event: Feedback.FaceState) {
        val s = state ?: return
        if (!s.isLimitReached()) {
            callback?.invoke(event)
            s.increment()
        }
    }

    private suspend fun emitCurrentState() {
        mutex.lock(null)
        try {
            listener?.let { emitEvent(it.snapshot()) }
        } finally {
            mutex.unlock(null)
        }
    }

    companion object {
        @JvmStatic
        fun scopeOf(sdk: FlowController): Flow<FrameData> = sdk.scope

        @JvmStatic
        fun mutexOf(sdk: FlowController): Mutex = sdk.mutex

        @JvmStatic
        fun listenerOf(sdk: FlowController): Feedback? = sdk.listener

        @JvmStatic
        suspend fun emitCurrentStateOf(sdk: FlowController) {
            sdk.emitCurrentState()
        }
    }
}
