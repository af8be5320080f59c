package com.jallelor.sdk.core.filter

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.util.Size
import android.view.SurfaceHolder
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
import com.jallelor.sdk.core.state.TextureListener
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The verification screen's camera preview surface (`jallelor__rendererView`): an OpenGL ES 2.0
 * view whose GL thread builds the shader passes and the camera's external texture, hands that
 * texture's [SurfaceTexture] to [textureListener] (the camera previews on it) and draws the passes
 * over it each time the camera gives a frame, their uniforms set through [renderer]
 * (render/GlRenderer) in the [blurMode] given.
 */
class SuspendRunner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GLSurfaceView(context, attrs), GLSurfaceView.Renderer {
    val renderer = GlRenderer()
    var blurMode = Defaults.BlurMode.CLEAR
    var textureListener: TextureListener? = null
    private var passes = emptyList<ShaderProgram>()
    private var textureId = 0
    private var texture: SurfaceTexture? = null

    init {
        setEGLContextClientVersion(2)
        // No flash until one is shown: both colours white.
        renderer.applyMatrix(floatArrayOf(1f, 1f, 1f), floatArrayOf(1f, 1f, 1f))
        setRenderer(this)
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        textureId = IntArray(1).also { GLES20.glGenTextures(1, it, 0) }[0]
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        texture = SurfaceTexture(textureId).apply {
            setOnFrameAvailableListener { requestRender() }
            textureListener?.onTextureUpdated(this)
        }
        passes = listOf(
            CropProgram(context, renderer), NormalizingProgram(context, renderer), SobelLiteProgram(context, renderer),
            BlurHovalProgram(context, renderer), RoundCornersMaskProgram(context, renderer),
            VignetteProgram(context, renderer), FlashingLiteProgram(context, renderer), ComposedLiteProgram(context, renderer)
        )
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) =
        renderer.configureSurface(width, height, Size(width, height), ScaledSize(width, height), true)

    override fun onDrawFrame(gl: GL10?) {
        texture?.updateTexImage()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        renderer.drawFrame(blurMode)
        passes.forEach { it.draw() }
    }

    // The texture goes with the surface: its listener is told and releases it.
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        texture?.let { textureListener?.onTextureReleased(it::release) }
        texture = null
        super.surfaceDestroyed(holder)
    }
}
