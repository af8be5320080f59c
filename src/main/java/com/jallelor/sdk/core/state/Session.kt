/*
 * Defines a camera session contract that extends CameraRunner, exposing mutable shared flows for
 * events, mutable state flows holding current values, collaborators for frames, settings and
 * listeners, plus lifecycle controls.
 */
package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.animation2.CameraRunner
import com.jallelor.sdk.core.capture.FrameProcessor
import com.jallelor.sdk.api.JalleLor.Listener
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface Session : CameraRunner {
    /**
     * Shared flows need not hold a current value, unlike the state flows, which always hold one.
     */
    val header: MutableSharedFlow<Any?>
    val footer: MutableStateFlow<Any?>
    val banner: MutableStateFlow<Any?>
    val sidebar: MutableStateFlow<Any?>
    val title: MutableSharedFlow<Any?>
    val subtitle: MutableSharedFlow<Any?>
    val icon: MutableStateFlow<Any?>
    val label: MutableSharedFlow<Any?>
    val cameraState: Listener
    val settings: FrameProcessor
    val config: SettingsStore
    val options: StateListener
    /**
     * Read-only for callers, and typed String rather than Any?.
     */
    val primaryButton: StateFlow<String>
    val secondaryButton: StateFlow<Any?>
    val cancelButton: StateFlow<Any?>
    val progress: FeatureFlags

    val isActive: Boolean
    fun pause()
    fun resume()
    fun reset()
    fun finish()
}
