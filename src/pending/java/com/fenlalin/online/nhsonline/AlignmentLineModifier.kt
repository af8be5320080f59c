/*
 * Reads alignment positions and values from a layer's lookahead pass rather than from the layer
 * itself. Every override dereferences layer.lookahead with !!.
 */
package com.fenlalin.online.nhsonline

internal class AlignmentLineModifier(
    owner: AlignmentTrackerOwner,
) : AlignmentLineTracker(owner) {
    // Shifts the given offset by the position of the lookahead layer.
    override fun position(layer: LayoutLayer, lineOffset: FloatPoint): FloatPoint {
        val lookaheadPosition = layer.lookahead!!.position
        val x = lookaheadPosition.x.toFloat()
        val y = lookaheadPosition.y.toFloat()
        // Puts x's float bits in the high 32 bits and y's in the low 32 bits, then adds lineOffset
        // to the resulting point.
        return FloatPoint((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)) + lineOffset
    }

    override fun alignmentLines(layer: LayoutLayer) = layer.lookahead!!.measuredResult.alignmentLineMap

    override fun getAlignmentLine(layer: LayoutLayer, line: AlignmentGuide): Int =
        layer.lookahead!!.positionOf(line)
}
