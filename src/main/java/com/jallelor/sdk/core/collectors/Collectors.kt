package com.jallelor.sdk.core.collectors

import com.jallelor.sdk.core.channel.CallbackProvider
import com.jallelor.sdk.core.channel.ChannelProvider
import com.jallelor.sdk.core.channel.MainSignalProvider
import com.jallelor.sdk.core.channel.PipelineProvider
import com.jallelor.sdk.core.channel.ProcessorPair
import com.jallelor.sdk.core.channel.ProcessorProvider
import com.jallelor.sdk.core.channel.SequenceProvider
import com.jallelor.sdk.core.channel.SignalProvider
import com.jallelor.sdk.core.channel.StreamProvider
import com.jallelor.sdk.core.stats.StatsClient

// The recorders of the session's stats, one over each stats source of the registry
// (config2/SdkComponentFactory's providers); the engine and camera record through them.

class FaceDetectionCollector(val stats: PipelineProvider)
class EncoderCollector(val stats: ChannelProvider)
class StreamCollector(val stats: ProcessorProvider)
class CameraCollector(val stats: SignalProvider)
class FrameCollector(val stats: MainSignalProvider)
class NetworkCollector(val stats: SequenceProvider)
class CaptureCollector(val stats: StreamProvider)
class QualityFrameCollector(val stats: ProcessorPair)
class ZoomCollector(val stats: CallbackProvider)

class CollectorSet(vararg val collectors: Any) : StatsClient
