/*
 * Creates a LayoutIdNode holding layoutId and copies a new id into the existing node on update.
 */
package com.fenlalin.online.nhsonline

private data class LayoutIdElement(
    val layoutId: Any
) : ModifierNodeElement<LayoutIdNode>() {
    override fun create() = LayoutIdNode(layoutId)

    override fun update(node: LayoutIdNode) {
        node.layoutId = layoutId
    }
}
