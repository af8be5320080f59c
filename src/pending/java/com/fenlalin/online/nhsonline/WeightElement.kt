/*
 * create builds a WeightNode from weight and fill, and update copies both values onto an existing
 * node instead of making a new one.
 */
package com.fenlalin.online.nhsonline

import androidx.compose.ui.node.ModifierNodeElement

/**
 * A Modifier Element that communicates a weight value to a [WeightNode]
 */
class WeightElement(
    val weight: Float,
    val fill: Boolean,
) : ModifierNodeElement<WeightNode>() {

    override fun create() = WeightNode(weight = weight, fill = fill)

    override fun update(node: WeightNode) {
        node.weight = weight
        node.fill = fill
    }

    /**
     * Elements with equal weight and fill are equal, so Compose can skip update when an equal
     * element replaces the previous one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeightElement) return false
        return weight == other.weight && fill == other.fill
    }

    override fun hashCode(): Int {
        return weight.hashCode() * 31 + fill.hashCode()
    }
}
