package com.jallelor.sdk.core.config2

import android.util.Size
import com.jallelor.sdk.core.camera.AspectMode
import com.jallelor.sdk.core.channel.CallbackProvider
import com.jallelor.sdk.core.channel.ChannelProvider
import com.jallelor.sdk.core.channel.ConfigProvider
import com.jallelor.sdk.core.channel.MainSignalProvider
import com.jallelor.sdk.core.channel.PipelineProvider
import com.jallelor.sdk.core.channel.ProcessorPair
import com.jallelor.sdk.core.channel.ProcessorProvider
import com.jallelor.sdk.core.channel.SequenceProvider
import com.jallelor.sdk.core.channel.SignalProvider
import com.jallelor.sdk.core.channel.StreamProvider
import com.jallelor.sdk.core.state.StateSource
import com.jallelor.sdk.core.timing.AtomicCounter
import com.jallelor.sdk.core.timing.CameraSettings
import com.jallelor.sdk.core.timing.Channel
import com.jallelor.sdk.core.timing.DeviceSettings
import com.jallelor.sdk.core.timing.ElapsedTimer
import com.jallelor.sdk.core.timing.ErrorEvent
import com.jallelor.sdk.core.timing.TargetRegion
import com.jallelor.sdk.core.timing.Sequence
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the component providers of the SDK.
 *
 * Use [create] to build a new instance together with all of its components.
 */
class SdkComponentFactory(
    private val newComponent: ChannelProvider,
    private val doComponent: PipelineProvider,
    private val forComponent: ProcessorProvider,
    private val ifComponent: SignalProvider,
    private val tryComponent: MainSignalProvider,
    private val elseComponent: SequenceProvider,
    private val byteComponent: StreamProvider,
    private val intComponent: ProcessorPair,
    private val charComponent: CallbackProvider
) : ConfigProvider {

    /**
     * Provides the [ChannelProvider] component.
     */
    override fun getPrimaryConfig(): ChannelProvider = newComponent

    /**
     * Provides the [PipelineProvider] component.
     */
    override fun getSecondaryConfig(): PipelineProvider = doComponent

    /**
     * Provides the [MainSignalProvider] component.
     */
    override fun getTimerConfig(): MainSignalProvider = tryComponent

    /**
     * Provides the [SignalProvider] component.
     */
    override fun getLogConfig(): SignalProvider = ifComponent

    /**
     * Provides the [SequenceProvider] component.
     */
    fun getElseComponent(): SequenceProvider = elseComponent

    /**
     * Provides the [ProcessorProvider] component.
     */
    fun getIfComponent(): ProcessorProvider = forComponent

    /**
     * Provides the [StreamProvider] component.
     */
    fun getByteComponent(): StreamProvider = byteComponent

    /**
     * Provides the [ProcessorPair] component.
     */
    fun getIntComponent(): ProcessorPair = intComponent

    /**
     * Provides the [CallbackProvider] component.
     */
    fun getCharComponent(): CallbackProvider = charComponent

    /**
     * Each create call builds a complete new set of components, so two factories never share one.
     * Within one set, every CameraSettings, DeviceSettings, ElapsedTimer and directly constructed
     * Channel is its own instance. For example, the two settings in ChunkSource and the one in
     * TelemetryFactory are three separate objects. The constructor arguments are positional and
     * bind in order to newComponent, doComponent, forComponent, ifComponent, tryComponent,
     * elseComponent, byteComponent, intComponent and charComponent, so each argument must stay in
     * the slot its getter expects. The getters do not follow the field names: getLogConfig returns
     * ifComponent and getIfComponent returns forComponent. The ZoomFactorTelemetryData channel is
     * the only one created from null rather than StateSource.initialState().
     */
    companion object {
        /**
         * Builds a new [SdkComponentFactory] with newly created components.
         * Use @JvmStatic annotation to allow calling [create] from both Java and Kotlin code.
         */
        @JvmStatic
        fun create(): SdkComponentFactory = SdkComponentFactory(
            // Create new instance of [SessionHolder]
            SessionHolder(
                MutableStateFlow<Any?>(StateSource.initialState()),
                CameraSettings()
            ),
            // Create new instance of [SessionSettings]
            SessionSettings(
                MutableStateFlow<Any?>(StateSource.initialState()),
                MutableStateFlow<Any?>(StateSource.initialState()),
                CameraSettings(),
                DeviceSettings(),
                Sequence()
            ),
            // Create new instance of [TelemetryFactory]
            TelemetryFactory(
                ElapsedTimer(),
                ElapsedTimer(),
                DeviceSettings()
            ),
            // Create new instance of [PreviewConfig]
            PreviewConfig(
                MutableStateFlow<Any?>(StateSource.initialState()),
                Channel<List<Size>>(),
                Channel<AspectMode>()
            ),
            // Create new instance of [SessionWrapper]
            SessionWrapper(
                MutableStateFlow<Any?>(StateSource.initialState())
            ),
            // Create new instance of [StreamSupplier]
            StreamSupplier(
                source = Channel(AtomicCounter())
            ),
            // Create new instance of [ProviderPair]
            ProviderPair(
                Channel<ErrorEvent>(),
                Channel<TargetRegion>()
            ),
            // Create new instance of [ChunkSource]
            ChunkSource(
                primary = DeviceSettings(),
                secondary = DeviceSettings()
            ),
            // Create new instance of [ZoomFactorTelemetryData]
            ZoomFactorTelemetryData(
                MutableStateFlow<Any?>(null)
            )
        )
    }
}
