package com.fenlalin.online.nhsonline

import backend.BackEndServer
import backend.Inbox
import com.fenlalin.online.nhsonline.networking.notification.data.NotificationRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationRequestTest {

    private val server = BackEndServer()

    @After
    fun stopServer() = server.stop()

    @Test
    fun notificationRequestReachesTheApiHostOfTheLocalEnvironment() {
        val sender = AppModule.notificationSender(NotificationApi(localEnvironment(server.start())))

        runBlocking { sender.sendNotification(NotificationRequest("0f8fad5b-d9cb-469f-a165-70867728950e")) }

        assertEquals(listOf("0f8fad5b-d9cb-469f-a165-70867728950e"), Inbox.notifications())
    }
}
