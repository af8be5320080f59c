/*
 * A top-level holder built from a lambda that yields null, typed as nullable ie3.
 */
package com.fenlalin.online.nhsonline

val holder = h70.h<ie3?> { null }
