/*
 * A region that can test containment and overlap, report its bounds and whether it is empty, and
 * grow to cover given bounds.
 */
package com.fenlalin.online.nhsonline;

public interface BoundedRegion {
    boolean containsBounds(RegionBounds bounds);

    boolean overlaps(BoundedRegion other);

    RegionBounds getBounds();

    boolean isEmpty();

    void expandTo(RegionBounds bounds);
}
