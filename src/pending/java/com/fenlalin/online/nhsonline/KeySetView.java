/*
 * Read-only set view of a BackingMap's keys. Size and membership ask the map on every call, and
 * iteration walks the map's content with a KeyIterator, so the view tracks the map as it changes.
 */
package com.fenlalin.online.nhsonline;

import java.util.Iterator;

public final class KeySetView extends AbstractSizedSet implements ReadOnlyMarker {

    public final BackingMap map;

    public KeySetView(BackingMap map){
        this.map = map;
    }

    @Override
    public int getSize() {
        return this.map.size();
    }

    @Override
    public boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public Iterator iterator() {

        return new KeyIterator(this.map.getContent());

    }

}
