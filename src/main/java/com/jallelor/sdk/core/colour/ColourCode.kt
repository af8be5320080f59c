package com.jallelor.sdk.core.colour

/**
 * One screen colour of a flash pattern, as [ColourPattern.fromChar] reads it from a server frame's
 * colour code ('1' white, '0' black, and the initials b, c, g, m, r, y).
 */
enum class ColourCode {
    WHITE,
    BLACK,
    BLUE,
    CYAN,
    GREEN,
    MAGENTA,
    RED,
    YELLOW
}
