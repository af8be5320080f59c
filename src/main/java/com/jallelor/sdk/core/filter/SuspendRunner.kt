package com.jallelor.sdk.core.filter

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.util.Size
import com.jallelor.sdk.core.defaults.Defaults
import com.jallelor.sdk.core.geometry.ScaledSize
import com.jallelor.sdk.core.render.GlRenderer
import com.jallelor.sdk.core.shaders.BlurHovalProgram
import com.jallelor.sdk.core.shaders.ComposedLiteProgram
import com.jallelor.sdk.core.shaders.CropProgram
import com.jallelor.sdk.core.shaders.FlashingLiteProgram
import com.jallelor.sdk.core.shaders.NormalizingProgram
import com.jallelor.sdk.core.shaders.RoundCornersMaskProgram
import com.jallelor.sdk.core.shaders.ShaderProgram
import com.jallelor.sdk.core.shaders.SobelLiteProgram
import com.jallelor.sdk.core.shaders.VignetteProgram
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The verification screen's camera preview surface (`jallelor__rendererView`): an OpenGL ES 2.0
 * view whose GL thread builds the shader passes and draws them each frame, their uniforms set
 * through [renderer] (render/GlRenderer) in the [blurMode] given.
 */
class SuspendRunner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GLSurfaceView(context, attrs), GLSurfaceView.Renderer {
    val renderer = GlRenderer()
    var blurMode = Defaults.BlurMode.CLEAR
    private var passes = emptyList<ShaderProgram>()

    init {
        setEGLContextClientVersion(2)
        // No flash until one is shown: both colours white.
        renderer.applyMatrix(floatArrayOf(1f, 1f, 1f), floatArrayOf(1f, 1f, 1f))
        setRenderer(this)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        passes = listOf(
            CropProgram(context, renderer), NormalizingProgram(context, renderer), SobelLiteProgram(context, renderer),
            BlurHovalProgram(context, renderer), RoundCornersMaskProgram(context, renderer),
            VignetteProgram(context, renderer), FlashingLiteProgram(context, renderer), ComposedLiteProgram(context, renderer)
        )
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) =
        renderer.configureSurface(width, height, Size(width, height), ScaledSize(width, height), true)

    override fun onDrawFrame(gl: GL10?) {
        renderer.drawFrame(blurMode)
        passes.forEach { it.draw() }
    }
}
