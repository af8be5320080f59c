package com.fenlalin.online.nhsonline

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.browser.customtabs.CustomTabsIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenUrlTest {

    @Test
    fun overlayLinksOpenInACustomTabWithoutTheFlag() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        openUrl("https://help.example.org/page?openInOverlay=true&topic=gp", activity)
        val overlay = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, overlay.action)
        assertEquals("https://help.example.org/page?topic=gp", overlay.dataString)
        assertTrue(overlay.hasExtra(CustomTabsIntent.EXTRA_SESSION))

        openUrl("tel:111", activity)
        val plain = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, plain.action)
        assertEquals("tel:111", plain.dataString)
        assertFalse(plain.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }
}
