package com.fenlalin.online.nhsonline

import android.content.Context
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.google.android.gms.common.GoogleApiAvailability
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Component which retrieves Firebase tokens.
 */
class TokenRetriever(
    /** Current environment. */
    nhsEnvironment: NhsEnvironment,

    /** Verifier for Google Play Services. */
    private val googleApiAvailabilityChecker: GoogleApiAvailabilityChecker,

    /** Wraps calls to [FirebaseMessaging]. */
    private val firebaseMessagingWrapper: FirebaseMessagingWrapper,

    /** Logger instance. */
    private val logger: NativeLogger = NativeLogger(nhsEnvironment)
) {

    /**
     * Fetches a notification token from Firebase.
     *
     * @param context android application context
     * @return [FetchResult.Success] holding the token, or [FetchResult.Failure]
     */
    suspend fun fetchToken(context: Context): FetchResult {
        val googleApi = GoogleApiAvailability.getInstance()
        // The availability code is read before fetching, so a blank token can be logged with the
        // Play Services error.
        val errorCode = googleApiAvailabilityChecker.checkAvailability(context)
        val token: String?
        try {
            token = firebaseMessagingWrapper.getToken()

            // A blank token counts as a failure, not a success.
            return if (token.isBlank()) {
                logResolutionError(googleApi, errorCode)
                FetchResult.Failure
            } else {
                logger.log(
                    "Token retrieved, returning as authorised",
                    "Firebase service",
                    LogLevel.INFORMATION
                )

                val received = TokenValue(token)
                FetchResult.Success(received)
            }
        } catch (exception: IOException) {
                // A TOO_MANY_REGISTRATIONS message is logged twice, first specifically and then
                // generically. Exceptions without a message are not logged at all.
                exception.message?.let { message ->
                    if (message.contains("TOO_MANY_REGISTRATIONS", true)) {
                        logger.log(
                            exception.message.toString(),
                            "Error in firebase serviceToo many registrations exception thrown while trying to retrieve token"
                        )
                    }
                    logger.log(
                        message,
                        "Error in firebase serviceException thrown while trying to retrieve token"
                    )
                }
        } catch (exception: CancellationException) {
                throw exception
        } catch (exception: Exception) {
                exception.message?.let { message ->
                    logger.log(
                        message,
                        "Error in firebase serviceException thrown while trying to retrieve token"
                    )
                }
        }
        // Reached only after a caught exception, which always yields Failure.
        return FetchResult.Failure
    }

    /**
     * Logs the nature of the error, as well as the source.
     *
     * @param availability Singleton instance for Google Play Services
     * @param errorCode error code
     * @param source Optional context for the error message.
     */
    fun logResolutionError(availability: GoogleApiAvailability, errorCode: Int, source: String = "") {
        logger.log(
            "${if (availability.isUserResolvableError(errorCode)) "Resolvable" else "Unresolvable"} issue occurred from $source: ${
                availability.getErrorString(errorCode)
            }",
            "Error in firebase service"
        )
    }

    /**
     * Verifies if Google Play Services is installed and enabled on this device.
     *
     * @param context Android application context
     * @return `true` if Google Play Services are available, `false` if they aren't
     */
    fun isPlayServicesAvailable(context: Context): Boolean {
        val availability: GoogleApiAvailability = GoogleApiAvailability.getInstance()
        val errorCode: Int = googleApiAvailabilityChecker.checkAvailability(context)

        // Only an error code of 0 counts as available. Any other code is logged before returning
        // false.
        return if (errorCode == 0) {
            true
        } else {
            logResolutionError(availability, errorCode)
            false
        }
    }
}
