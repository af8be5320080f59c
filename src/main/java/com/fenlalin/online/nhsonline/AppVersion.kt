/*
 * Decides whether a dotted version string is below a minimum, comparing numeric parts from left to
 * right, with any part that is not an integer counted as 0.
 */
package com.fenlalin.online.nhsonline

abstract class AppVersion {

    companion object {

        fun isOlderThan(currentVersion: String, minimumSupportedVersion: String): Boolean {
            val minimumVersionSupportedParts =
                minimumSupportedVersion.split(".").map { it.toIntOrNull() ?: 0 }
            val currentVersionParts = currentVersion.split(".").map { it.toIntOrNull() ?: 0 }

            // Only the shared leading parts are compared, so "1.2" against "1.2.5" gives false,
            // and so do equal versions.
            for (i in 0 until minOf(
                currentVersionParts.size,
                minimumVersionSupportedParts.size
            )) {
                if (currentVersionParts[i] < minimumVersionSupportedParts[i]) {
                    return true
                } else if (currentVersionParts[i] > minimumVersionSupportedParts[i]) {
                    return false
                }
            }

            return false
        }
    }
}
