/*
 * A Compose modifier node that draws its child in a graphics layer configured from the node's own
 * mutable fields, leaving the child's size unchanged. measure passes the constraints through and
 * places the child at the origin with layerBlock, which copies every field into the
 * GraphicsLayerScope each time the block runs. shouldAutoInvalidate is false, so updating the node
 * does not invalidate it on its own, and invalidateLayerBlock is the hook that passes layerBlock
 * on again. applySemantics adds the shape to semantics only when clip is on and t50.l is true.
 */
package com.fenlalin.online.nhsonline

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.node.SemanticsModifierNode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.unit.Constraints

/**
 * Every field is a var read by layerBlock when it runs, so a new value takes effect on the next
 * run of the block, not when it is assigned.
 */
class SimpleGraphicsLayerModifier(
    var scaleX: Float,
    var scaleY: Float,
    var alpha: Float,
    var translationX: Float,
    var translationY: Float,
    var shadowElevation: Float,
    var rotationX: Float,
    var rotationY: Float,
    var rotationZ: Float,
    var cameraDistance: Float,
    var transformOrigin: TransformOrigin,
    var shape: Shape,
    var clip: Boolean,
    var renderEffect: RenderEffect?,
    var ambientShadowColor: Color,
    var spotShadowColor: Color,
    var compositingStrategy: CompositingStrategy,
    var blendMode: BlendMode,
    var colorFilter: ColorFilter?
) : Modifier.Node(), LayoutModifierNode, SemanticsModifierNode {

    override val isImportantForBounds = false

    // Created once and reused for every placement of the layer.
    private val layerBlock: GraphicsLayerScope.() -> Unit = {
        scaleX = this@SimpleGraphicsLayerModifier.scaleX
        scaleY = this@SimpleGraphicsLayerModifier.scaleY
        alpha = this@SimpleGraphicsLayerModifier.alpha
        translationX = this@SimpleGraphicsLayerModifier.translationX
        translationY = this@SimpleGraphicsLayerModifier.translationY
        shadowElevation = this@SimpleGraphicsLayerModifier.shadowElevation
        rotationX = this@SimpleGraphicsLayerModifier.rotationX
        rotationY = this@SimpleGraphicsLayerModifier.rotationY
        rotationZ = this@SimpleGraphicsLayerModifier.rotationZ
        cameraDistance = this@SimpleGraphicsLayerModifier.cameraDistance
        transformOrigin = this@SimpleGraphicsLayerModifier.transformOrigin
        shape = this@SimpleGraphicsLayerModifier.shape
        clip = this@SimpleGraphicsLayerModifier.clip
        renderEffect = this@SimpleGraphicsLayerModifier.renderEffect
        ambientShadowColor = this@SimpleGraphicsLayerModifier.ambientShadowColor
        spotShadowColor = this@SimpleGraphicsLayerModifier.spotShadowColor
        compositingStrategy = this@SimpleGraphicsLayerModifier.compositingStrategy
        blendMode = this@SimpleGraphicsLayerModifier.blendMode
        colorFilter = this@SimpleGraphicsLayerModifier.colorFilter
    }

    /**
     * With false, changes to this node's fields do not by themselves cause it to be invalidated,
     * so invalidateLayerBlock has to be called after changes.
     */
    override val shouldAutoInvalidate: Boolean
        get() = false

    /**
     * Passes this node and the same layerBlock instance to s32.e; call it after changing any
     * field.
     */
    fun invalidateLayerBlock() {
        s32.e(this, layerBlock)
    }

    /**
     * Measures the child with the incoming constraints unchanged and reports its exact size, so a
     * 100x40 child gives a 100x40 layout; scale, rotation and translation apply only in the layer
     * and do not change that size.
     */
    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        val placeable = measurable.measure(constraints)
        return layout(placeable.width, placeable.height) {
            // Placed at (0, 0), so any offset comes only from translationX and translationY in the
            // layer.
            placeable.placeWithLayer(0, 0, layerBlock = layerBlock)
        }
    }

    /**
     * Adds nothing unless t50.l is true and clip is set; only then is shape passed to pa4.Q with
     * this receiver.
     */
    override fun SemanticsPropertyReceiver.applySemantics() {
        if (!t50.l || !clip) {
            return
        }
        pa4.Q(this, shape)
    }

    /**
     * Lists all nineteen fields with their current values.
     */
    override fun toString(): String {
        return "SimpleGraphicsLayerModifier(" +
                "scaleX=$scaleX, " +
                "scaleY=$scaleY, " +
                "alpha = $alpha, " +
                "translationX=$translationX, " +
                "translationY=$translationY, " +
                "shadowElevation=$shadowElevation, " +
                "rotationX=$rotationX, " +
                "rotationY=$rotationY, " +
                "rotationZ=$rotationZ, " +
                "cameraDistance=$cameraDistance, " +
                "transformOrigin=$transformOrigin, " +
                "shape=$shape, " +
                "clip=$clip, " +
                "renderEffect=$renderEffect, " +
                "ambientShadowColor=$ambientShadowColor, " +
                "spotShadowColor=$spotShadowColor, " +
                "compositingStrategy=$compositingStrategy, " +
                "blendMode=$blendMode, " +
                "colorFilter=$colorFilter)"
    }
}
