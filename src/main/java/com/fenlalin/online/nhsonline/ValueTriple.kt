/*
 * Immutable, serializable holder of three values; toString prints them as (first, second, third).
 */
package com.fenlalin.online.nhsonline

import java.io.Serializable

data class ValueTriple<out A, out B, out C>(
    val first: A,
    val second: B,
    val third: C
) : Serializable {

    override fun toString(): String = "($first, $second, $third)"
}
