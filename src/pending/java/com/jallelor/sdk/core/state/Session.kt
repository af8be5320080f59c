package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.animation2.CameraRunner
import com.jallelor.sdk.core.capture.FrameProcessor
import com.jallelor.sdk.core.defaults.Listener
import com.fenlalin.online.nhsonline.ContextHolder
import com.fenlalin.online.nhsonline.ResultChannel
import com.fenlalin.online.nhsonline.ln2

/**
 * Any Session is also a CameraRunner, so implementations must provide both interfaces' members.
 */
interface Session : CameraRunner {
    val header: ln2
    val footer: ResultChannel
    val banner: ResultChannel
    val sidebar: ResultChannel
    val title: ln2
    val subtitle: ln2
    val icon: ResultChannel
    val label: ln2
    val cameraState: Listener
    val settings: FrameProcessor
    val config: SettingsStore
    val options: StateListener
    val primaryButton: ContextHolder
    val secondaryButton: ContextHolder
    val cancelButton: ContextHolder
    val progress: FeatureFlags

    /**
     * Read-only here; implementations decide how pause, resume, reset and finish change it.
     */
    val isActive: Boolean
    fun pause()
    fun resume()
    fun reset()
    fun finish()
}
