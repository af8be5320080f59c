/*
 * A stand-in for Google Play services and Firebase Cloud Messaging on this machine (not part of the
 * app): neither service runs under Robolectric, and the real FirebaseMessaging.getToken() needs
 * both. The app's own classes stay real; these Robolectric shadows replace two library calls:
 * GoogleApiAvailability.isGooglePlayServicesAvailable answers [PlayServicesStandIn.availability] (SUCCESS
 * unless a run sets another ConnectionResult code, as on a device without Play services), and FirebaseMessaging.getToken
 * answers the push token issued to this installation (a random one, made on first call, as FCM
 * issues one per installation); its auto-init is off, so nothing is sent to the real service.
 *
 * Use: @Config(shadows = [ShadowGoogleApiAvailability::class, ShadowFirebaseMessaging::class],
 * instrumentedPackages = [PlayServicesStandIn.GMS_COMMON, PlayServicesStandIn.FIREBASE_MESSAGING]), once
 * the app has started Firebase (its manifest's FirebaseInitProvider, which startManifestProviders in the
 * tests' LocalEnvironment.kt creates).
 */
package firebase

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import java.util.UUID
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

object PlayServicesStandIn {
    const val GMS_COMMON = "com.google.android.gms.common"
    const val FIREBASE_MESSAGING = "com.google.firebase.messaging"

    /** What Play services answers about this device. */
    @Volatile
    var availability: Int = ConnectionResult.SUCCESS

    /** The token issued so far, null until a token is asked for. */
    @Volatile
    var issuedToken: String? = null
        private set

    @Synchronized
    fun token(): String = issuedToken ?: UUID.randomUUID().toString().replace("-", "").also { issuedToken = it }
}

@Implements(GoogleApiAvailability::class)
class ShadowGoogleApiAvailability {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = PlayServicesStandIn.availability
}

@Implements(FirebaseMessaging::class)
class ShadowFirebaseMessaging {
    /** Off, so FirebaseMessaging starts no background sync with the real service. */
    @Implementation
    fun isAutoInitEnabled(): Boolean = false

    @Implementation
    fun getToken(): Task<String> = Tasks.forResult(PlayServicesStandIn.token())
}
