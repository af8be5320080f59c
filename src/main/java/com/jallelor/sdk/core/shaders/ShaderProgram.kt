package com.jallelor.sdk.core.shaders

import android.opengl.GLES20
import com.jallelor.sdk.core.render.NativeBuffer
import com.jallelor.sdk.core.render.PreviewRenderer

/**
 * One pass of the preview: the program a subclass builds ([programHandle]), which [draw] uses, sets
 * up and updates ([initialise]) and draws over the view. The set-up and update steps hand the
 * program to the renderer, whose calls upload their uniforms to it.
 */
abstract class ShaderProgram(protected val renderer: PreviewRenderer) {
    var programHandle = 0
        protected set

    protected abstract fun initialise()

    open fun isReady(): Boolean = programHandle != 0

    fun draw() {
        if (!isReady()) return
        GLES20.glUseProgram(programHandle)
        initialise()
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    fun setUpDefaultAttributes() = QUAD.bind(programHandle)

    // innerRadius, outerRadius and iResolution.
    fun setUpVignette() {
        renderer.setLayer(programHandle)
        renderer.setTimeout(programHandle)
    }

    // threshold and uWindow.
    fun setUpSobel() = renderer.setOrientation(programHandle)

    // p and q.
    fun updateCrop() = renderer.setScale(programHandle)

    // iResolution.
    fun setUpFlashing() = renderer.setTimeout(programHandle)

    // blendAlpha.
    fun updateFlashing() = renderer.setPadding(programHandle)

    // lineRGB and nextRGB.
    fun updateColour() = renderer.setOverlay(programHandle)

    // viewRange and maskSize.
    fun setUpComposition() {
        renderer.setDefaultColor(programHandle)
        renderer.setRefreshRate(programHandle)
    }

    // kernel, blurXOffset, blurYOffset and innerHovalBlurFactor.
    fun setUpBlur() = renderer.setBlendMode(programHandle)

    // innerHovalBlurFactor, while blurring.
    fun updateBlur() = renderer.setFrameRate(programHandle)

    // hovalSize, hovalOffset, hovalRelativeWidth and animationDuration.
    fun setUpOval() = renderer.setQuality(programHandle)

    // The same, while the oval animates.
    fun updateOval() = renderer.setMirror(programHandle)

    // imageTop, imageBottom, imageLeft, imageRight, cornerRadius and maskColor.
    fun updateMask() = renderer.setTransparency(programHandle)

    private companion object {
        val QUAD = NativeBuffer()
    }
}
