package com.fenlalin.online.nhsonline.services

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import com.fenlalin.online.nhsonline.MainActivity
import com.fenlalin.online.nhsonline.PendingDeeplinkStore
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
        assertTrue(shadowOf(notification.contentIntent).isImmutable)
        // The tap starts MainActivity with the link as the intent's data, which it keeps as the
        // deeplink the web app opens.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        assertEquals(Uri.parse("https://www.portal.example/appointments"), activity.mPendingIntentData)
        assertEquals("https://www.portal.example/appointments", PendingDeeplinkStore.getDeeplink())
    }
}
