/*
 * Shows a retryable error screen for a failed login, choosing its content by WebErrorType. Each
 * handled type builds its item list inline and passes it, with the caller's modifier, to
 * GlobalErrorView. The primary button in each list calls onClick, which defaults to a private
 * no-op.
 */
package com.fenlalin.online.nhsonline

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.fenlalin.online.nhsonline.data.error.data.ErrorBody
import com.fenlalin.online.nhsonline.data.error.data.ErrorBulletPoints
import com.fenlalin.online.nhsonline.data.error.data.ErrorIcon
import com.fenlalin.online.nhsonline.data.error.data.ErrorPrimaryButton
import com.fenlalin.online.nhsonline.data.error.data.ErrorTitle
import com.fenlalin.online.nhsonline.data.error.data.ErrorUrgentHelpSection

@Composable
fun LoginTryAgainErrorScreen(
    modifier: Modifier,
    errorType: WebErrorType,
    onClick: () -> Unit = { doNothing() }
) {
    // Both branches share the icon, bullet title, button label and urgent-help section. They
    // differ only in title, body and bullets, so a change to a shared item has to be made in both
    // branches.
    when (errorType) {
        WebErrorType.NETWORK_ERROR -> {
            GlobalErrorView(
                modifier = modifier,
                customList = mutableListOf(
                    ErrorIcon(icon = R.drawable.alert),
                    ErrorTitle(title = R.string.cannot_connect_error_title_home),
                    ErrorBody(body = R.string.cannot_connect_error_description_home),
                    ErrorBulletPoints(
                        title = R.string.bullet_point_title_home,
                        list = listOf(
                            R.string.bullet_point_cc_error_home_1,
                            R.string.close_sim_network_error_bulletPoint2,
                            R.string.bullet_point_cc_error_home_3
                        )
                    ),
                    ErrorPrimaryButton(R.string.internal_server_button, { onClick() }),
                    ErrorUrgentHelpSection(
                        R.string.urgent_string1,
                        R.string.urgent_string2,
                        R.string.online_111,
                        R.string.call_111
                    )
                )
            )
        }

        // SSL failures get the service-down title and body rather than the cannot-connect texts,
        // with two bullets instead of three.
        WebErrorType.SSL_ERROR -> {
            GlobalErrorView(
                modifier = modifier,
                customList = mutableListOf(
                    ErrorIcon(icon = R.drawable.alert),
                    ErrorTitle(title = R.string.service_down_error_message_home),
                    ErrorBody(body = R.string.service_down_error_description_home),
                    ErrorBulletPoints(
                        title = R.string.bullet_point_title_home,
                        list = listOf(
                            R.string.internal_server_bulletPoint1,
                            R.string.bullet_point_cc_error_home_3
                        )
                    ),
                    ErrorPrimaryButton(R.string.internal_server_button, { onClick() }),
                    ErrorUrgentHelpSection(
                        R.string.urgent_string1,
                        R.string.urgent_string2,
                        R.string.online_111,
                        R.string.call_111
                    )
                )
            )
        }
    }
}

/**
 * Default for onClick. Because it is private to this file, it does not clash with the same-named
 * function in CreateSessionErrorScreensKt in the same package.
 */
private fun doNothing() {}
