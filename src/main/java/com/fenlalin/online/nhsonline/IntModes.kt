/*
 * Inline wrapper over an Int whose three named instances hold 0, 1 and 2.
 */
package com.fenlalin.online.nhsonline

@JvmInline
value class IntModes internal constructor(internal val raw: Int) {

    companion object {
        val modeFirst = IntModes(0)

        val modeSecond = IntModes(1)

        val modeThird = IntModes(2)
    }
}
