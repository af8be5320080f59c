/*
 * Keeps entries in a LinkedHashMap, so iteration follows insertion order; the field and its getter
 * return the same map.
 */
package com.fenlalin.online.nhsonline;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OrderedStore extends EntryStore {

    public final Map entries = new LinkedHashMap<>();

    public final Map getEntries() {
        return this.entries;
    }
}
