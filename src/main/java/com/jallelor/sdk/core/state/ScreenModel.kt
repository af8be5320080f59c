package com.jallelor.sdk.core.state

import android.graphics.SurfaceTexture
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.capture.FrameProcessor
import com.jallelor.sdk.core.defaults.Defaults
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The verification screen's model ([Session]), which config/SdkCoreComponent creates for its
 * session and coroutine/ActivityLauncher hands the screen through the session manager: the
 * flows the screen shows (its prompt in [primaryButton]) and the one it answers on ([title],
 * Outcome2). The capture's frame processor and settings are set when the engine joins. It is
 * the screen's preview's [TextureListener]: [texture] holds the preview's camera texture while
 * there is one (coroutine/TextureCallbackHandler's part, which stays pending). [theme] is the launch
 * options' theme the screen draws its preview and oval in.
 */
internal class ScreenModel(
    override val options: StateListener,
    override val cameraState: JalleLor.Listener,
    prompt: String,
    val theme: Defaults.ThemeSpec?,
) : Session, TextureListener {
    override val header = MutableSharedFlow<Any?>()
    override val footer = MutableStateFlow<Any?>(null)
    override val banner = MutableStateFlow<Any?>(null)
    override val sidebar = MutableStateFlow<Any?>(null)
    override val title = MutableSharedFlow<Any?>()
    override val subtitle = MutableSharedFlow<Any?>()
    override val icon = MutableStateFlow<Any?>(null)
    override val label = MutableSharedFlow<Any?>()
    override lateinit var settings: FrameProcessor
    override lateinit var config: SettingsStore
    override val primaryButton = MutableStateFlow(prompt)
    override val secondaryButton = MutableStateFlow<Any?>(null)
    override val cancelButton = MutableStateFlow<Any?>(null)
    override var progress = FeatureFlags()

    /** Set by the screen once it holds the camera permission; the session's capture starts then. */
    val cameraAllowed = MutableStateFlow(false)

    val texture = MutableStateFlow<SurfaceTexture?>(null)

    override fun onTextureUpdated(texture: SurfaceTexture) {
        this.texture.value = texture
    }

    // doAfter runs while the old texture is still the model's.
    override fun onTextureReleased(doAfter: Runnable?) {
        doAfter?.run()
        texture.value = null
    }

    /** The colour flash the screen shows now: the last of the session's FlashMonitor's events. */
    val flash = MutableSharedFlow<Counter.FlashEvent>(replay = 1)

    override var isActive = true
        private set

    override fun pause() {
        isActive = false
    }

    override fun resume() {
        isActive = true
    }

    override fun reset() {
        progress = FeatureFlags()
    }

    override fun finish() {
        isActive = false
    }

    override fun stop() = finish()
}
