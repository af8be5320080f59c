/*
 * Sealed base pairing a read-only value of any type with a nullable context that can be replaced.
 */
package com.fenlalin.online.nhsonline

public sealed class ContextualValue(
    public val value: Any?,
    public var context: ValueContext?
)
