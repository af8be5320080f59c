package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.networking.notification.data.NotificationRequest
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NotificationRequestTest {

    private lateinit var server: HttpServer
    private val received = CopyOnWriteArrayList<String>()

    @Before
    fun startServer() {
        // The notification API: takes a JSON POST with a "guidstring" and refuses anything else.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/v1/notification") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            val guid = runCatching { JsonParser.parseString(body).asJsonObject.get("guidstring")?.asString }.getOrNull()
            val ok = exchange.requestMethod == "POST" &&
                exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/json") &&
                !guid.isNullOrBlank()
            if (ok) received.add(guid!!)
            exchange.sendResponseHeaders(if (ok) 204 else 400, -1)
            exchange.close()
        }
        server.start()
        System.setProperty("nhs.local.port", server.address.port.toString())
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    @Test
    fun notificationRequestReachesTheApiHostOfTheLocalEnvironment() {
        val debugConfig = AppModule.debugConfigRepository(RuntimeEnvironment.getApplication())
        val environments = AppModule.environmentRepository(debugConfig)
        val viewModel = DebugViewModel(debugConfig)
        viewModel.selectWebAppEnv("local")
        ScreenText.awaitMain { environments.getEnvironment().apiConfiguration.host == "127.0.0.1" }
        val sender = AppModule.notificationSender(NotificationApi(environments))

        runBlocking { sender.sendNotification(NotificationRequest("0f8fad5b-d9cb-469f-a165-70867728950e")) }

        assertEquals(listOf("0f8fad5b-d9cb-469f-a165-70867728950e"), received)
    }
}
