/*
 * An empty interface that declares no methods for implementers to provide.
 */
package com.fenlalin.online.nhsonline;

public interface Marker {
}
