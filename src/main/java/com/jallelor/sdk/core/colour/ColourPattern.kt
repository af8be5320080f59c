/*
 * Turns either a JSON array of frames or a string of single-character codes into a list of
 * ColourCode values, then lays that list out between runs of black frames. Both constructors fill
 * the private colours list through fromChar, which maps a fixed set of characters and returns null
 * for anything else, so unknown codes are dropped instead of failing. buildPattern reads colours
 * without changing it and builds a fresh list on each call. The companion's counters are shared by
 * every instance and rewritten by fromChar and buildPattern, so concurrent calls touch the same
 * state.
 */
package com.jallelor.sdk.core.colour

import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ColourPattern {
    /**
     * Filled only by the constructors, in input order, with one entry per accepted code; it is
     * empty when nothing maps.
     */
    private val colours: MutableList<ColourCode>

    // Takes the colour of the first flash entry with a colour in each frame.
    @Throws(JSONException::class)
    constructor(json: JSONArray) {
        colours = ArrayList()
        // Each element of json must itself be an array, because getJSONArray throws JSONException
        // otherwise, and the constructor lets that propagate.
        val frameCount = json.length()
        var frameIndex = 0
        while (true) {
            if (frameIndex >= frameCount) {
                break
            }
            val frame: JSONArray = json.getJSONArray(frameIndex)
            val entryCount = frame.length()
            var entryIndex = 0
            while (true) {
                if (entryIndex >= entryCount) {
                    break
                }
                val entry: JSONObject = frame.optJSONObject(entryIndex)
                val type: String = entry.optString("type")
                val colour: String = entry.optString("colour")
                // The type match ignores case through a locale-independent lowercase, so "FLASH"
                // and "Flash" both count, while the colour stays case-sensitive because its first
                // character goes straight to fromChar.
                val lowerType: String = type.lowercase(Locale.ROOT)
                if (lowerType != "flash" || colour.length <= 0) {
                    entryIndex += 1
                } else {
                    // Only the first character is read, so a colour of "1abc" gives WHITE. If
                    // fromChar returns null the frame adds nothing, yet the break still ends the
                    // scan, so later flash entries in that frame are never tried.
                    val colourCode = fromChar(colour[0])
                    if (colourCode != null) {
                        colours.add(colourCode)
                    }
                    break
                }
            }
            frameIndex += 1
        }
    }

    /**
     * Maps each character in order and skips any that fromChar does not know. For example, "1x1"
     * gives WHITE, WHITE, and an empty string leaves colours empty.
     */
    constructor(pattern: String) {
        colours = ArrayList()
        var index = 0
        while (index < pattern.length) {
            val colourCode = fromChar(pattern[index])
            if (colourCode != null) {
                colours.add(colourCode)
            }
            index += 1
        }
    }

    // Pads the pattern with black frames before and after.
    fun buildPattern(prefixCount: Int, suffixCount: Int): List<ColourCode> {
        // A new list on every call, so callers can change it without affecting colours.
        val pattern = ArrayList<ColourCode>()
        stateA = (stateB + 7) % 128
        var counter = 0
        // Adds black frames ahead of the colours while the counter is below prefixCount, and a
        // prefixCount of zero or less adds none.
        while (counter < prefixCount) {
            val step = stateB + 109
            stateA = step % 128
            if (step % 2 != 0) {
                pattern.add(ColourCode.BLACK)
                counter += 1
            } else {
                pattern.add(ColourCode.BLACK)
                counter += 62
            }
            stateA = (stateB + 3) % 128
        }
        pattern.addAll(colours)
        stateB = (stateA + 99) % 128
        // Exactly suffixCount black frames close the pattern. With colours [WHITE] and suffixCount
        // 2, the tail is WHITE, BLACK, BLACK.
        for (suffixIndex in 0 until suffixCount) {
            stateB = (stateA + 117) % 128
            pattern.add(ColourCode.BLACK)
            stateA = (stateB + 61) % 128
        }
        val step = stateA + 101
        stateB = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return pattern
    }

    companion object {
        // Rolling counters updated on each call; some parity checks on them throw.
        private var stateA: Int = 1
        private var stateB: Int = 0
        /**
         * seed and seedState are touched only by the init block below, which runs once when the
         * companion is initialized.
         */
        private var seed: Int = 0
        private var seedState: Int = 0
        /**
         * Only fromChar advances these two, and every update takes a value modulo 128 from
         * non-negative inputs, so both stay within 0 to 127.
         */
        private var lookupStateA: Int = 1
        private var lookupStateB: Int = 0

        init {
            seedState = 1
            val step = seed + 41
            seedState = step % 128
            if (step % 2 == 0) {
                39 / 0
            }
        }

        /**
         * The lookup is case-sensitive: '1' is WHITE, '0' is BLACK, and lowercase 'b', 'c', 'g',
         * 'm', 'r' and 'y' are blue, cyan, green, magenta, red and yellow. Any other character,
         * including 'B', only moves lookupStateA and returns null.
         */
        fun fromChar(char: Char): ColourCode? {
            var current = lookupStateA
            var shifted = (current + 119) % 128
            lookupStateB = shifted
            when (char) {
                '1' -> {
                    lookupStateB = (current + 53) % 128
                    val colour = ColourCode.WHITE
                    lookupStateB = (lookupStateA + 71) % 128
                    return colour
                }
                '0' -> {
                    current += 59
                    lookupStateB = current % 128
                    if (current % 2 != 0) {
                        throw NullPointerException()
                    }
                    val colour = ColourCode.BLACK
                    lookupStateA = (lookupStateB + 37) % 128
                    return colour
                }
                'b' -> {
                    lookupStateA = (shifted + 25) % 128
                    val colour = ColourCode.BLUE
                    val step = lookupStateA + 115
                    lookupStateB = step % 128
                    if (step % 2 != 0) {
                        throw NullPointerException()
                    }
                    return colour
                }
                'c' -> {
                    current += 91
                    lookupStateB = current % 128
                    val colour = ColourCode.CYAN
                    val step = lookupStateB + 1
                    lookupStateA = step % 128
                    if (step % 2 == 0) {
                        92 / 0
                    }
                    return colour
                }
                'g' -> {
                    val step = current + 75
                    lookupStateB = step % 128
                    if (step % 2 != 0) {
                        throw NullPointerException()
                    }
                    val colour = ColourCode.GREEN
                    val next = lookupStateA + 11
                    lookupStateB = next % 128
                    if (next % 2 != 0) {
                        throw NullPointerException()
                    }
                    return colour
                }
                'm' -> {
                    val step = current + 35
                    lookupStateB = step % 128
                    if (step % 2 != 0) {
                        throw NullPointerException()
                    }
                    return ColourCode.MAGENTA
                }
                'r' -> {
                    shifted += 7
                    lookupStateA = shifted % 128
                    val colour = ColourCode.RED
                    val step = lookupStateB + 57
                    lookupStateA = step % 128
                    if (step % 2 == 0) {
                        throw NullPointerException()
                    }
                    return colour
                }
                'y' -> {
                    lookupStateA = (shifted + 99) % 128
                    val colour = ColourCode.YELLOW
                    val step = lookupStateB + 3
                    lookupStateA = step % 128
                    if (step % 2 == 0) {
                        throw NullPointerException()
                    }
                    return colour
                }
                else -> {
                    lookupStateA = (shifted + 33) % 128
                }
            }
            return null
        }
    }
}
