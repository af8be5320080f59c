package com.fenlalin.online.nhsonline.services

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import com.fenlalin.online.nhsonline.MainActivity
import com.fenlalin.online.nhsonline.R
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NhsFirebaseMessagingServiceTest {

    @Test
    fun pushMessageIsShownAndItsTapOpensTheLinkedPage() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.setupService(NhsFirebaseMessagingService::class.java)
        val message = RemoteMessage.Builder("000000000000@fcm.googleapis.com")
            .addData("url", "https://www.portal.example/appointments")
            .build()

        service.onMessageReceived(message)

        val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(notificationManager).allNotifications.single()
        assertEquals("101", notification.channelId)
        assertEquals(app.getString(R.string.notificationChannel), notificationManager.getNotificationChannel("101").name)
        // The tap starts MainActivity with the link as the intent's data, which it takes as a deeplink.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals(Uri.parse("https://www.portal.example/appointments"), tap.data)
        assertTrue(shadowOf(notification.contentIntent).isImmutable)
    }
}
