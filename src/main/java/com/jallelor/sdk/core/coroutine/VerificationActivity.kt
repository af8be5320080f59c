package com.jallelor.sdk.core.coroutine

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.jallelor.sdk.core.animation2.WindowBrightness
import com.jallelor.sdk.core.camera.Orientation
import com.jallelor.sdk.core.defaults.Defaults
import com.jallelor.sdk.core.motion.SessionManager
import com.jallelor.sdk.core.state.ScreenModel
import com.jallelor.sdk.core.state.Session
import com.jallelor.sdk.core.state.TextureListener
import com.jallelor.sdk.core.ui.FullScreenViewBinding
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The verification screen. Each orientation has its own subclass (PortraitOrientation,
 * LandscapeOrientation, ...), which the manifest locks to that orientation. It shows the screen
 * model ([session], which ActivityLauncher hands over through SessionManager) and answers on its
 * title flow: a back press (BackPressCallback) and a denied camera permission
 * (CameraPermissionEmitter). It shows the session's colour flashes (ScreenModel.flash) and theme.
 * It closes when the session ends.
 */
abstract class VerificationActivity : AppCompatActivity(), CoroutineScope {
    abstract fun getOrientation(): Orientation

    lateinit var session: Session

    private lateinit var binding: FullScreenViewBinding

    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FullScreenViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val model = SessionManager.native__2()
        if (model == null) {
            finish()
            return
        }
        session = model
        binding.rendererView.textureListener = model as? TextureListener
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this))
        launch { CollectFlowContinuation(this@VerificationActivity).invokeSuspend() }
        // The launch options' theme: a natural one's blur mode is the preview's, a line drawing's foreground the oval's.
        when (val theme = (model as? ScreenModel)?.theme) {
            is Defaults.ThemeSpec.StyleSpec -> binding.rendererView.blurMode = theme.blurMode
            is Defaults.ThemeSpec.ColoredSpec -> binding.hovalView.setForegroundGColor(theme.foregroundColor)
            null -> Unit
        }
        // Each colour flash lights the screen: its brightness the colour's, the preview's flash colours it.
        (model as? ScreenModel)?.let { screen ->
            launch {
                screen.flash.collect { flash ->
                    WindowBrightness.setBrightness(window, flash.source.luminance)
                    binding.rendererView.queueEvent { binding.rendererView.renderer.applyMatrix(flash.source.rgb, flash.source.rgb) }
                }
            }
        }
        // The screen closes when its session ends, whoever ended it.
        val current = SessionManager.currentSession()
        launch {
            SessionManager.events().filterNotNull().first { it.session === current && it.event.isFinal() }
            finish()
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST)
        } else {
            (model as? ScreenModel)?.cameraAllowed?.value = true
        }
    }

    /** Resets the screen's session model. */
    fun reset() = session.reset()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_REQUEST && grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
            launch { CameraPermissionEmitter(this@VerificationActivity).emit() }
        } else if (requestCode == CAMERA_REQUEST) {
            (session as? ScreenModel)?.cameraAllowed?.value = true
        }
    }

    companion object {
        private const val CAMERA_REQUEST = 1

        @JvmStatic
        fun getSession(activity: VerificationActivity): Session? =
            if (activity::session.isInitialized) activity.session else null

        /** What tells whether the screen still shows its model's texts: the model itself. */
        @JvmStatic
        fun getReturnController(activity: VerificationActivity): Session? = getSession(activity)

        @JvmStatic
        fun getTitleView(activity: VerificationActivity): AppCompatTextView = activity.binding.titleTextView
    }
}
