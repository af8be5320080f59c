package com.fenlalin.online.nhsonline

import android.webkit.CookieManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * After logout or session expiry: the session cookies are cleared, the logged-out banner shows
 * when the session ran out, and Continue leads back to login.
 */
@Composable
fun ToggleContent(sessionExpiry: Boolean, navigateToHome: () -> Unit) {
    // Clears the session cookies once, when the screen is first composed.
    LaunchedEffect(Unit) {
        CookieManager.getInstance().removeSessionCookies(null)
    }
    Column(
        Modifier.fillMaxSize().background(BoldPrimaryBlue).insetsPadding().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (sessionExpiry) {
            Text(stringResource(R.string.you_have_logged_out), color = Color.White, style = MaterialTheme.typography.titleLarge)
        }
        Text(stringResource(R.string.access_your_nhs_services), color = Color.White)
        NhsButton(onClick = navigateToHome, modifier = Modifier, stringRes = R.string.continue_button_text)
    }
}
