package com.fenlalin.online.nhsonline

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

/** Wraps calls to [FirebaseMessaging]. */
class FirebaseMessagingWrapper {
    /** The device's current push token; the failure of the Firebase task is thrown. */
    suspend fun getToken(): String = FirebaseMessaging.getInstance().token.await()
}
