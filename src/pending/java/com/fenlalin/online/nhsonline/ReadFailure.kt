/*
 * Carries the Throwable from a failed read alongside a version passed to nl4.
 */
package com.fenlalin.online.nhsonline

class ReadFailure(val readException: Throwable, version: Int) : nl4(version)
