package com.fenlalin.online.nhsonline

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.CalendarContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalendarTest {

    private val event = """{"subject":"GP appointment","body":"Bring your letter","location":"Example GP Surgery",
        "start":1893488400000,"end":1893490200000,"allDay":false,"type":"INTERNAL"}"""

    private fun installCalendarApp(page: HomePage) {
        shadowOf(page.app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "calendar"; name = "NewEvent" } }
        )
    }

    @Test
    fun pageEventIsAddedByTheCalendarAppOnceTheUserConfirms() {
        val page = HomePage()
        installCalendarApp(page)
        page.calls { onAddEventToCalendar(event) }
        assertTrue("This will add the event to your device calendar." in page.dialogTexts())
        page.clickInDialog("Add")

        val insert = shadowOf(page.activity).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.data)
        assertEquals("GP appointment", insert.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals("Bring your letter", insert.getStringExtra(CalendarContract.Events.DESCRIPTION))
        assertEquals("Example GP Surgery", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
        assertEquals(1893488400000, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(1893490200000, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
        assertFalse(insert.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true))
        assertTrue(page.dialogTexts().isEmpty())
    }

    @Test
    fun anInvalidEventOrNoCalendarAppIsReportedAndNothingIsStarted() {
        val page = HomePage()
        // The end before the start, then no JSON at all.
        page.calls { onCalendarFromThirdParty(event.replace("1893490200000", "1893480000000")) }
        assertTrue("Cannot add to calendar" in page.dialogTexts())
        page.clickInDialog("OK")
        page.calls { onAddEventToCalendar("not json") }
        assertTrue("Cannot add to calendar" in page.dialogTexts())
        page.clickInDialog("OK")

        page.calls { onCalendarFromThirdParty(event) }
        page.clickInDialog("Add")
        assertTrue("No calendar app found" in page.dialogTexts())
        page.clickInDialog("OK")
        assertTrue(page.dialogTexts().isEmpty())
        assertNull(shadowOf(page.activity).nextStartedActivity)
    }
}
