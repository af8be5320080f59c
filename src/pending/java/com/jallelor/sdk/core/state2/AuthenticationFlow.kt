package com.jallelor.sdk.core.state2

import android.content.Context
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.UnexpectedErrorException
import com.jallelor.sdk.core.analytics.Analytics
import com.jallelor.sdk.core.base.Describer
import com.jallelor.sdk.core.animation2.ErrorReport
import com.jallelor.sdk.core.base.ScopedComponent
import com.jallelor.sdk.core.config.Configuration
import com.jallelor.sdk.core.controller.CallbackHandler
import com.jallelor.sdk.core.controller.CameraController
import com.jallelor.sdk.core.controller.CancellationController
import com.jallelor.sdk.core.controller.ErrorStore
import com.jallelor.sdk.core.controller.EventBus
import com.jallelor.sdk.core.controller.FaceDetector
import com.jallelor.sdk.core.controller.FlowEvent
import com.jallelor.sdk.core.controller.FlowState
import com.jallelor.sdk.core.controller.FrameProcessor
import com.jallelor.sdk.core.controller.Lifecycle
import com.jallelor.sdk.core.controller.LivenessTask
import com.jallelor.sdk.core.controller.OptionalComponent
import com.jallelor.sdk.core.controller.SessionConfig
import com.jallelor.sdk.core.controller.Synchronizer
import com.jallelor.sdk.core.controller.TokenStore
import com.jallelor.sdk.core.dispatch.DispatchSeeds
import com.jallelor.sdk.core.dispatch.MappingSeeds
import com.jallelor.sdk.core.metrics.Capability
import com.jallelor.sdk.core.model.Mapper
import com.jallelor.sdk.core.model.Payload
import com.jallelor.sdk.core.model.Registry
import com.jallelor.sdk.core.model.Settings
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.routing.RegistrySeeds
import com.jallelor.sdk.core.selectors.StepSeeds
import com.jallelor.sdk.core.session.SessionChannel
import com.jallelor.sdk.core.session.Status
import com.fenlalin.online.nhsonline.Coroutines
import com.fenlalin.online.nhsonline.DefaultDispatchers
import com.fenlalin.online.nhsonline.DispatcherContext
import com.tinder.StateMachine
import java.net.URLEncoder
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.g
import org.json.JSONObject

class AuthenticationFlow(
    private val context: Context,
    private val sessionConfig: SessionConfig,
    private val errorReporter: ErrorStore,
    private val responseChannel: SessionChannel<JSONObject>,
    private val currentToken: TokenStore,
    private val frameProcessor: FrameProcessor,
    private val cameraController: CameraController,
    private val synchronizer: Synchronizer,
    private val faceDetector: FaceDetector,
    private val livenessTask: LivenessTask,
    private val cancellation: CancellationController,
    private val optionalCatcher: OptionalComponent?,
    val eventBus: EventBus,
    private val baseUrl: String,
    secondaryText: String,
    private val throwsHandler: Configuration,
    private val newHandler: Settings,
    private val callbackHandler: CallbackHandler,
    scope: g,
    dispatcher: DispatcherContext = DefaultDispatchers.defaultDispatcher()
) : ScopedComponent(), Lifecycle {

    private var stateHolder: Any? = null
    private var resultHolder: Any? = null

    private lateinit var capability: Capability

    lateinit var analytics: Analytics
        private set

    /**
     * Must be assigned before any transition. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stateMachine: StateMachine<*, Event, *>
        private set

    // Appends the URL-encoded error report to the stored set of errors.
    private fun storeError(exception: Exception) {
        // A stored collection is copied into a list, so it can be extended without changing the
        // stored copy. A null result starts from an empty set.
        val errors: MutableCollection<String> = errorReporter.getErrors()?.toMutableList() ?: LinkedHashSet()
        // The report is URL-encoded as UTF-8 before storing, so each entry is a single encoded
        // string.
        val encoded = URLEncoder.encode(ErrorReport(baseUrl, exception).encode(), "UTF-8")
        errors.add(encoded)
        // Saved as a set, so a report whose encoded string already exists is kept only once.
        errorReporter.saveErrors(errors.toSet())
    }

    private fun onUnexpectedError(throwable: Throwable) {
        // tryEmit does not suspend, so the Failed state can be published from this non-suspending
        // handler before the failure callback is posted.
        eventBus.stateFlow().tryEmit(FlowState.Failed)
        // The throwable is wrapped together with the context in UnexpectedErrorException before it
        // is handed to the callback.
        val args = arrayOf<Any?>(FlowResult.Failure(UnexpectedErrorException(context, throwable)))
        val seed = MappingSeeds.next()
        callbackHandler.post(
            Mapper.dispatch(
                args, -417521160, MappingSeeds.next(), MappingSeeds.next(), seed,
                MappingSeeds.next(), 417521182
            ) as JalleLor.State
        )
    }

    private fun launchStart() {
        Coroutines.launch(this, null, null, FlowStartTask(this, null), 3, null)
    }

    private fun shutdown() {
        val args = arrayOf<Any?>(this)
        val first = DispatchSeeds.next()
        val second = DispatchSeeds.next()
        val third = DispatchSeeds.next()
        dispatch(args, -1759337787, first, second, DispatchSeeds.next(), 1759337794, third)
        // Stopped is emitted before the bus is cleared, and before the components below are
        // stopped.
        eventBus.eventFlow().tryEmit(FlowEvent.Stopped)
        eventBus.clear()
        frameProcessor.stop()
        faceDetector.stop()
        cancellation.stop()
        livenessTask.stop()
        // This component is optional. When it is null, nothing is stopped here.
        optionalCatcher?.stop()
        val registryArgs = arrayOf<Any?>(null)
        val registryFirst = RegistrySeeds.next()
        val registrySecond = RegistrySeeds.next()
        val registryThird = RegistrySeeds.next()
        Registry.dispatch(
            237977290, registrySecond, registryFirst, -237977282, RegistrySeeds.next(),
            registryThird, registryArgs
        )
    }

    private fun stopCapture() {
        currentToken.stop()
        cameraController.stop()
    }

    private fun cancelByIntegration() {
        val args = arrayOf<Any?>(this)
        val first = ClientLuxOuterClass.nextSeed()
        val second = ClientLuxOuterClass.nextSeed()
        val third = ClientLuxOuterClass.nextSeed()
        Describer.dispatch(ClientLuxOuterClass.nextSeed(), second, first, args, third, -1641347685, 1641347685) as String
        // This path does not call the suspending cancel() directly. It moves the state machine
        // with reason INTEGRATION, so the machine must already be set.
        stateMachine.transition(Event.Cancel(CancellationReason.INTEGRATION))
    }

    private suspend fun perform(step: Step.Prepared) {
        suspendCoroutineUninterceptedOrReturn<Any?> {
            val args = arrayOf<Any?>(this)
            val first = DispatchSeeds.next()
            val second = DispatchSeeds.next()
            val third = DispatchSeeds.next()
            dispatch(args, -273080383, first, second, DispatchSeeds.next(), 273080400, third)
        }
        val stepArgs = arrayOf<Any?>(step)
        val first = StepSeeds.next()
        val second = StepSeeds.next()
        val third = StepSeeds.next()
        // The payload for the Ready step comes from the prepared step, after the suspension above
        // has finished.
        val payload = Step.Prepared.dispatch(
            stepArgs, StepSeeds.next(), -1515148064, first, third, 1515148064, second
        ) as Payload
        val args = arrayOf<Any?>(this, Step.Ready(payload))
        val readyFirst = DispatchSeeds.next()
        val readySecond = DispatchSeeds.next()
        val readyThird = DispatchSeeds.next()
        dispatch(args, -1406761107, readyFirst, readySecond, DispatchSeeds.next(), 1406761131, readyThird)
    }

    private suspend fun cancel(reason: CancellationReason) {
        val describeArgs = arrayOf<Any?>(this)
        val first = ClientLuxOuterClass.nextSeed()
        val second = ClientLuxOuterClass.nextSeed()
        val third = ClientLuxOuterClass.nextSeed()
        Describer.dispatch(ClientLuxOuterClass.nextSeed(), second, first, describeArgs, third, -1641347685, 1641347685) as String
        // Suspends until the continuation passed along with Status.Canceled is resumed, so the
        // Cancelled event below is only emitted after that dispatch completes.
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            val args = arrayOf<Any?>(this, Status.Canceled, continuation)
            val seedFirst = DispatchSeeds.next()
            val seedSecond = DispatchSeeds.next()
            val seedThird = DispatchSeeds.next()
            dispatch(args, -981661117, seedFirst, seedSecond, DispatchSeeds.next(), 981661132, seedThird)
        }
        // Uses the suspending emit, unlike the tryEmit calls elsewhere, so this waits for room in
        // the flow rather than returning immediately.
        eventBus.eventFlow().emit(FlowEvent.Cancelled(reason))
    }

    private fun onEvent(event: Event) {
        // Only Stopped events start work here. Every other event is ignored.
        if (event is Event.Stopped) {
            Coroutines.launch(this, null, null, EventTask(this, event, null), 3, null)
        }
    }
}
