package com.fenlalin.online.nhsonline

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking

/**
 * The environment repository as AppModule builds it, over a debug store of its own in which
 * "local" (web app and API) and "stubbed" (login) are chosen: all on 127.0.0.1 at nhs.local.port.
 */
fun localEnvironment(port: Int): NhsEnvironmentRepository {
    System.setProperty("nhs.local.port", port.toString())
    val file = File.createTempFile("debug", ".preferences_pb").apply { delete() }
    val debugConfig = DebugConfigRepository(PreferenceDataStoreFactory.create(produceFile = { file }))
    runBlocking {
        debugConfig.setEnvironment("local")
        debugConfig.setLoginEnvironment("stubbed")
    }
    val environments = NhsConfigRepository(debugConfig, CoroutineScope(SupervisorJob() + Dispatchers.Default))
    repeat(100) { if (environments.getEnvironment().apiConfiguration.port != port.toString()) Thread.sleep(20) }
    return environments
}
