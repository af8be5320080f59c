/*
 * Tracks whether each listed runtime permission is granted: updatePermissionStates asks
 * hasPermission for every entry and stores the result in user preferences, keyed by the permission
 * name.
 */
package com.fenlalin.online.nhsonline

import android.app.Application
import android.os.Build
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences

public class PermissionManager(
  public val userPreferences: UserPreferences,
  public val application: Application,
) {
  public val permissions: List<String> = buildList {
      add("android.permission.ACCESS_FINE_LOCATION")
      add("android.permission.CAMERA")
      add("android.permission.READ_CALENDAR")
      add("android.permission.WRITE_CALENDAR")
      // Notification permission joins the list only on API 33 and above, so older devices store no
      // value for it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          add("android.permission.POST_NOTIFICATIONS")
      }
  }


  public fun hasPermission(permission: String): Boolean = PermissionStatusChecker(application).isGranted(permission)

  public fun updatePermissionStates() {
    for (permission in permissions) {
      userPreferences.setBoolean(permission, hasPermission(permission))
    }
  }
}
