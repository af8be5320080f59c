/*
 * Holds four size bounds and an enforceIncoming flag for a node of type nf4. g creates a new node
 * from these values, and h pushes them onto an existing node through applyTo. equals and hashCode
 * cover the same five values, compared via lp0.i and lp0.j, and both leave out inspectorInfo.
 */
package com.fenlalin.online.nhsonline

internal class SizeElement(
    private val minWidth: Float = lp0.o.c(),
    private val minHeight: Float = lp0.o.c(),
    private val maxWidth: Float = lp0.o.c(),
    private val maxHeight: Float = lp0.o.c(),
    private val enforceIncoming: Boolean,
    private val inspectorInfo: Function1<*, *>,
) : qk2<nf4>() {
    /**
     * The new node receives the same five values that applyTo sets, plus a null final argument.
     */
    override fun g(): nf4 = nf4(
        minWidth,
        minHeight,
        maxWidth,
        maxHeight,
        enforceIncoming,
        null,
    )

    override fun h(node: nf4) = applyTo(node)

    /**
     * inspectorInfo is not compared, so elements that differ only in it are equal, which matches
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SizeElement) return false
        if (!lp0.i(minWidth, other.minWidth)) {
            return false
        }
        if (!lp0.i(minHeight, other.minHeight)) {
            return false
        }
        if (!lp0.i(maxWidth, other.maxWidth)) {
            return false
        }
        if (!lp0.i(maxHeight, other.maxHeight)) {
            return false
        }
        if (!(enforceIncoming == other.enforceIncoming)) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = lp0.j(minWidth)
        result = 31 * result + lp0.j(minHeight)
        result = 31 * result + lp0.j(maxWidth)
        result = 31 * result + lp0.j(maxHeight)
        result = 31 * result + enforceIncoming.hashCode()
        return result
    }

    /**
     * Each bound goes to its own setter in order: minWidth, minHeight, maxWidth, maxHeight, then
     * the flag.
     */
    internal fun applyTo(node: nf4) {
        node.y2(minWidth)
        node.x2(minHeight)
        node.w2(maxWidth)
        node.v2(maxHeight)
        node.u2(enforceIncoming)
    }
}
