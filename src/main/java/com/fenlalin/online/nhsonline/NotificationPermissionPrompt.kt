package com.fenlalin.online.nhsonline

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

/**
 * Shows the system notification dialog while the manager asks for it, and hands the answer back.
 * Placed in the screen that hosts the web app.
 */
@Composable
fun NotificationPermissionPrompt(pushNotificationViewModel: NotificationPermissionManager) {
    val permissionRequesting by pushNotificationViewModel.getPermissionRequestingFlow().collectAsState()
    val permission = pushNotificationViewModel.getPostNotificationsPermission()
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            pushNotificationViewModel.onPermissionResult(isGranted, permission)
        }
    // Below API 33 there is no permission to ask for, so nothing is launched.
    if (permissionRequesting == true && permission.isNotEmpty()) {
        LaunchedEffect(permission) {
            launcher.launch(permission)
        }
    }
}
