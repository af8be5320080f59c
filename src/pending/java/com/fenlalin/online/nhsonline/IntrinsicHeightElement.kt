/*
 * Modifier element that creates and updates an IntrinsicHeightNode holding an intrinsic height
 * mode and an enforceIncoming flag. Compose calls create for a new node and update when an unequal
 * element replaces the old one. So equals and hashCode decide when an existing node gets its two
 * fields rewritten.
 */
package com.fenlalin.online.nhsonline

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

private class IntrinsicHeightElement(
    val height: IntrinsicSize,
    val enforceIncoming: Boolean,
    val inspectorInfo: InspectorInfo.() -> Unit,
) : ModifierNodeElement<IntrinsicHeightNode>() {
    override fun create() = IntrinsicHeightNode(height, enforceIncoming)

    override fun update(node: IntrinsicHeightNode) {
        node.height = height
        node.enforceIncoming = enforceIncoming
    }

    // inspectorInfo takes no part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherElement = other as? IntrinsicHeightElement ?: return false
        return height == otherElement.height && enforceIncoming == otherElement.enforceIncoming
    }

    /**
     * Uses the same two fields as equals, so equal elements always hash alike.
     */
    override fun hashCode(): Int = height.hashCode() * 31 + enforceIncoming.hashCode()
}
