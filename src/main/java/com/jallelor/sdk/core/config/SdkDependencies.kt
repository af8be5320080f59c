package com.jallelor.sdk.core.config

import com.jallelor.sdk.core.state.FrameBatchFetcher
import com.jallelor.sdk.core.state.Launcher

/**
 * A session's [Dependencies] ([CoreComponent.createDependencies]): the launcher of its
 * verification screen, and its sample fetcher, which the sensor recording sets when it joins.
 */
internal class SdkDependencies(private val launcher: Launcher) : Dependencies {

    internal var fetcher: FrameBatchFetcher? = null

    override fun getSettings(): FrameBatchFetcher = checkNotNull(fetcher) { "no sample fetcher" }

    override fun getClock(): Launcher = launcher
}
