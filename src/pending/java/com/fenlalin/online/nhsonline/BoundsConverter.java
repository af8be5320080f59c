/*
 * Copies the four edges of a MutableBounds into a new Bounds in left, top, right, bottom order.
 */
package com.fenlalin.online.nhsonline;

public abstract class BoundsConverter {
    public static final Bounds toBounds(MutableBounds rect) {
        return new Bounds(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
    }
}
