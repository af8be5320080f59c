/*
 * A final class with no fields or methods of its own.
 */
package com.fenlalin.online.nhsonline;

public final class Placeholder2 {
}
