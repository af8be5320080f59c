package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.capture.CaseProvider
import com.jallelor.sdk.core.capture.CaptureCallback
import com.jallelor.sdk.core.capture.CaptureLifecycle
import com.jallelor.sdk.core.capture.CoreServices
import com.jallelor.sdk.core.capture.ForProvider
import com.jallelor.sdk.core.capture.FrameProcessor
import com.jallelor.sdk.core.capture.FrameSubmitter
import com.jallelor.sdk.core.capture.FrameUploader
import com.jallelor.sdk.core.capture.IfProvider
import com.jallelor.sdk.core.capture.ResultObserver

/**
 * [ProviderHub] holds the core components and hands them out through [CoreServices].
 * @property source The [CaptureLifecycle] instance.
 * @property stack The [FrameUploader] instance.
 * @property trace The [ForProvider] instance.
 * @property depth The [FrameSubmitter] instance.
 * @property stack2 The [FrameProcessor] instance.
 * @property shallow The [CaptureCallback] instance.
 * @property trace2 The [ResultObserver] instance.
 * @property intSource The [IfProvider] instance.
 * @property newSource The [CaseProvider] instance; it is kept but not handed out.
 */
internal class ProviderHub constructor(
    private val source: CaptureLifecycle,
    private val stack: FrameUploader,
    private val trace: ForProvider,
    private val depth: FrameSubmitter,
    private val stack2: FrameProcessor,
    private val shallow: CaptureCallback,
    private val trace2: ResultObserver,
    private val intSource: IfProvider,
    private val newSource: CaseProvider
) : CoreServices {

    /**
     * Implementation of [CoreServices.getNetworkClient].
     * Returns the [CaptureLifecycle] instance.
     */
    override fun getNetworkClient(): CaptureLifecycle = source

    /**
     * Implementation of [CoreServices.getTrackerFactory].
     * Returns the [FrameUploader] instance.
     */
    override fun getTrackerFactory(): FrameUploader = stack

    /**
     * Implementation of [CoreServices.getAnalyzerFactory].
     * Returns the [ForProvider] instance.
     */
    override fun getAnalyzerFactory(): ForProvider = trace

    /**
     * Implementation of [CoreServices.getFrameSink].
     * Returns the [FrameSubmitter] instance.
     */
    override fun getFrameSink(): FrameSubmitter = depth

    /**
     * Implementation of [CoreServices.getTimer].
     * Returns the [FrameProcessor] instance.
     */
    override fun getTimer(): FrameProcessor = stack2

    /**
     * Implementation of [CoreServices.getSignalSource].
     * Returns the [CaptureCallback] instance.
     */
    override fun getSignalSource(): CaptureCallback = shallow

    /**
     * Implementation of [CoreServices.getStorage].
     * Returns the [ResultObserver] instance.
     */
    override fun getStorage(): ResultObserver = trace2

    /**
     * Implementation of [CoreServices.getStateHolder].
     * Returns the [IfProvider] instance.
     */
    override fun getStateHolder(): IfProvider = intSource
}
