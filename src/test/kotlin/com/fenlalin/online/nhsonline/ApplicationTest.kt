package com.fenlalin.online.nhsonline

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.ZoneId

@RunWith(RobolectricTestRunner::class)
class ApplicationTest {

    @Test
    fun onCreateRegistersTheZoneRulesFromTheAssets() {
        val app = RuntimeEnvironment.getApplication()

        assertTrue(app is Application)
        assertEquals("en", app.getString(R.string.locale_language))
        // Without the rules that onCreate registers, threetenbp has no zone data at all.
        assertTrue(ZoneId.of("Europe/London").rules.isDaylightSavings(org.threeten.bp.Instant.parse("2026-07-01T12:00:00Z")))
    }
}
