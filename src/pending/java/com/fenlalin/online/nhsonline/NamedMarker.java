/*
 * Declares no members of its own beyond what BaseMarker provides.
 */
package com.fenlalin.online.nhsonline;

public interface NamedMarker extends BaseMarker {
}
