package com.jallelor.sdk.core.colour

/**
 * One screen colour of a flash pattern, as [ColourPattern.fromChar] reads it from a server frame's
 * colour code ('1' white, '0' black, and the initials b, c, g, m, r, y), with the red, green and
 * blue (0..1) the screen shows it in and its [luminance].
 */
enum class ColourCode(red: Float, green: Float, blue: Float) {
    WHITE(1f, 1f, 1f),
    BLACK(0f, 0f, 0f),
    BLUE(0f, 0f, 1f),
    CYAN(0f, 1f, 1f),
    GREEN(0f, 1f, 0f),
    MAGENTA(1f, 0f, 1f),
    RED(1f, 0f, 0f),
    YELLOW(1f, 1f, 0f);

    val rgb = floatArrayOf(red, green, blue)

    /** How bright the colour is (0 black .. 1 white), as luma weighs the three. */
    val luminance = 0.299f * red + 0.587f * green + 0.114f * blue
}
