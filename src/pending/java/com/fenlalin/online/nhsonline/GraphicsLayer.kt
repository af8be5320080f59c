/*
 * Declares the contract for a layer: transform and visual properties, clipping and outline,
 * position, a record call that takes a DrawScope block, and a draw call onto a Canvas.
 */
package com.fenlalin.online.nhsonline

import android.graphics.Matrix
import android.graphics.Outline

internal interface GraphicsLayer {
    var size: Long

    var alpha: Float

    var scaleX: Float

    var scaleY: Float

    var rotationZ: Float

    var rotationX: Float

    var rotationY: Float

    var shadowElevation: Float

    var translationX: Float

    var translationY: Float

    var cameraDistance: Float

    fun setClip(clip: Boolean)

    var colorFilter: ColorFilter?

    var blendMode: Int

    var renderEffect: RenderEffect?

    var compositingStrategy: Int

    fun getMatrix(): Matrix

    fun getPivotOffset(): Long

    /**
     * Defaults to true, and isClipToOutline to false; implementations may override either getter.
     */
    val isClipToBounds: Boolean
        get() = true

    val isClipToOutline: Boolean
        get() = false

    fun setClipToOutline(clipToOutline: Boolean)

    fun setOutline(outline: Outline, size: Long)

    fun setPosition(x: Int, y: Int, size: Long)

    fun record(
        density: Density,
        layoutDirection: MeasureContext,
        size: LayerScope,
        block: DrawScope.() -> Unit
    )

    fun draw(canvas: Canvas)

    fun discardDisplayList()

    fun setSpotShadowColor(color: Long)

    fun setAmbientShadowColor(color: Long)

    companion object {
        // A ready-made block for record that passes Color.Transparent to drawRect.
        val resetLayer: DrawScope.() -> Unit = ApplyDefaultsAction
        internal object ApplyDefaultsAction : Function1<DrawScope, Unit> {
            override fun invoke(p1: DrawScope) {
                p1.drawRect(Color.Transparent)
            }
        }
    }
}
