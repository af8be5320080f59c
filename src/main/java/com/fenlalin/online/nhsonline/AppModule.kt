package com.fenlalin.online.nhsonline

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

private val Context.debugDataStore: DataStore<Preferences> by preferencesDataStore(name = "debug")

/** What Hilt hands to the app's entry points and view models. */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun debugConfigRepository(@ApplicationContext context: Context) = DebugConfigRepository(context.debugDataStore)

    @Provides
    @Singleton
    fun environmentRepository(debugConfigRepository: DebugConfigRepository): NhsEnvironmentRepository =
        NhsConfigRepository(debugConfigRepository, CoroutineScope(SupervisorJob() + Dispatchers.Default))

    @Provides
    fun environment(environmentRepository: NhsEnvironmentRepository): NhsEnvironment = environmentRepository.getEnvironment()

    @Provides
    fun notificationSender(notificationApi: NotificationApi): NotificationSender = NotificationRequestSender(notificationApi)

    @Provides
    @Singleton
    fun loggingApi(loggingEndpoints: LoggingEndpoints): LoggingApi = LoggingRepository(LoggingDispatcher(loggingEndpoints))

    @Provides
    @Singleton
    fun userPreferences(@ApplicationContext context: Context) = UserPreferences(context)

    @Provides
    fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
