package com.jallelor.sdk.core.colour

import com.jallelor.sdk.core.colour.ColourCode.BLACK
import com.jallelor.sdk.core.colour.ColourCode.BLUE
import com.jallelor.sdk.core.colour.ColourCode.GREEN
import com.jallelor.sdk.core.colour.ColourCode.MAGENTA
import com.jallelor.sdk.core.colour.ColourCode.RED
import com.jallelor.sdk.core.colour.ColourCode.WHITE
import com.jallelor.sdk.core.colour.ColourCode.YELLOW
import org.json.JSONArray
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The colour-flash pattern: the server's flash frames (or a code string) padded with black frames. */
@RunWith(RobolectricTestRunner::class)
class ColourPatternTest {

    @Test
    fun serverFramesGiveThePaddedFlashPattern() {
        val frames = JSONArray(
            """[[{"type": "flash", "colour": "red"}],
                [{"type": "prompt", "colour": "b"}, {"type": "Flash", "colour": "g"}],
                [{"type": "flash", "colour": "1"}]]"""
        )
        val pattern = ColourPattern(frames)
        assertEquals(listOf(BLACK, BLACK, RED, GREEN, WHITE, BLACK), pattern.buildPattern(2, 1))
        // Each call builds a new list from the same colours.
        assertEquals(listOf(RED, GREEN, WHITE), pattern.buildPattern(0, 0))
    }

    @Test
    fun frameAndCodeRules() {
        // In a frame the first flash entry with a colour decides, even when its code is unknown;
        // a frame without one adds nothing.
        val frames = JSONArray(
            """[[{"type": "flash", "colour": ""}, {"type": "flash", "colour": "y"}, {"type": "flash", "colour": "m"}],
                [{"type": "flash", "colour": "Red"}, {"type": "flash", "colour": "r"}],
                [{"type": "prompt"}]]"""
        )
        assertEquals(listOf(YELLOW), ColourPattern(frames).buildPattern(0, 0))
        // A code string maps each character on its own and drops the unknown ones.
        assertEquals(listOf(BLUE, BLACK, MAGENTA, WHITE), ColourPattern("b0xmR1").buildPattern(0, 0))
        // A frame that is not an array refuses the whole pattern.
        assertThrows(JSONException::class.java) { ColourPattern(JSONArray("""[[], {"type": "flash"}]""")) }
    }
}
