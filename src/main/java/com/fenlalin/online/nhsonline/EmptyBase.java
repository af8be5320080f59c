/*
 * An empty abstract base type with no fields or methods of its own.
 */
package com.fenlalin.online.nhsonline;

public abstract class EmptyBase {
}
