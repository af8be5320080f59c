/*
 * Implements MarkerType without declaring any members of its own.
 */
package com.fenlalin.online.nhsonline;

public final class NoOpMarker implements MarkerType {
}
