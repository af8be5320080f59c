/*
 * Request body carrying one GUID string, which Gson writes under the all-lowercase key guidstring.
 */
package com.fenlalin.online.nhsonline.networking.notification.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKeyName

@Keep
data class NotificationRequest(
    @JsonKeyName("guidstring") val guidString: String
)
