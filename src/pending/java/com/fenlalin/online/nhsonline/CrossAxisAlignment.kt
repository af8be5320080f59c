/*
 * Computes a child's offset on the cross axis of a layout. By default, a subclass reports no
 * alignment offset and is not relative. ofHorizontal builds the one shown subclass, which
 * delegates to a horizontal alignment.
 */
package com.fenlalin.online.nhsonline

abstract class CrossAxisAlignment {

    open fun getAlignmentOffset(layoutDirection: LayoutDirection?): Int? {
        return null
    }

    open fun isRelative(): Boolean {
        return false
    }

    abstract fun align(
        size: Int,
        space: Int,
        measureContext: MeasureContext?,
        layoutDirection: LayoutDirection?,
        placeableIndex: Int
    ): Int

    /**
     * Being a data class, two instances holding equal alignments compare equal.
     */
    private data class HorizontalCrossAxisAlignment(val horizontal: LayoutAlignment.Horizontal) : CrossAxisAlignment() {

        override fun align(
            size: Int,
            space: Int,
            measureContext: MeasureContext?,
            layoutDirection: LayoutDirection?,
            placeableIndex: Int
        ): Int {
            // Space is passed before size, and the layout direction and placeable index are not
            // used.
            return horizontal.align(space, size, measureContext)
        }
    }

    companion object {
        /**
         * Aligns by the given horizontal alignment.
         */
        fun ofHorizontal(horizontal: LayoutAlignment.Horizontal): CrossAxisAlignment {
            return HorizontalCrossAxisAlignment(horizontal)
        }
    }
}
