/*
 * Builds the error screen shown when session creation fails, choosing its content by responseCode.
 * CreateSessionErrorScreens resolves the strings it needs and builds one ordered list of ErrorItem
 * values for each listed SessionErrorType code. It then picks the list for responseCode, or a
 * generic fallback, and passes it to GlobalErrorView. The two find-a-GP helpers back the primary
 * buttons of two screens; each opens a Custom Tab and logs a failure instead of throwing it.
 * Back-to-login buttons call the caller's onClick, which defaults to the private no-op doNothing.
 */
package com.fenlalin.online.nhsonline

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.fenlalin.online.nhsonline.data.error.data.ErrorBody
import com.fenlalin.online.nhsonline.data.error.data.ErrorBulletPoints
import com.fenlalin.online.nhsonline.data.error.data.ErrorCode
import com.fenlalin.online.nhsonline.data.error.data.ErrorIcon
import com.fenlalin.online.nhsonline.data.error.data.ErrorItem
import com.fenlalin.online.nhsonline.data.error.data.ErrorList
import com.fenlalin.online.nhsonline.data.error.data.ErrorPrimaryButton
import com.fenlalin.online.nhsonline.data.error.data.ErrorRow
import com.fenlalin.online.nhsonline.data.error.data.ErrorTitle
import com.fenlalin.online.nhsonline.data.error.data.ErrorUrgentHelpSection
import com.fenlalin.online.nhsonline.data.error.data.OdsErrorSection
import com.fenlalin.online.nhsonline.data.error.data.UISpacer

/**
 * Turns a session error code into a screen description. serviceDeskReference appears only through
 * ErrorCode items, so the FailedAgeRequirement screen, the InternalServerError screen and the
 * fallback never show it, because they have no ErrorCode item. Every list is rebuilt on each
 * recomposition, so new onClick or serviceDeskReference values reach the items without any
 * remembered state.
 */
@Composable
fun CreateSessionErrorScreens(
    responseCode: Int,
    serviceDeskReference: String,
    onClick: () -> Unit = { doNothing() }
) {
    // Formats the error_code resource with serviceDeskReference as its format argument. The one
    // resulting string is shared by every ErrorCode item below.
    val code = stringResource(R.string.error_code, serviceDeskReference)
    // Read during composition so the button lambdas below can use it later, because a click runs
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current

    // OdsErrorSection takes its accessibility texts as resolved strings rather than resource ids,
    // so they are looked up here while still in composition. Only the OdsCodeNotSupported entry
    // uses them.
    val talkbackList1 = stringResource(R.string.talkback_odsnot_supported1)
    val talkbackURL2 = stringResource(R.string.talkback_odsnot_supported_url1)
    val talkbackURL3 = stringResource(R.string.talkback_odsnot_supported_url2)
    val talkbackList2Description = stringResource(R.string.talkback_odsnot_supported2_description)
    val talkbackList2URL = stringResource(R.string.talkback_odsnot_supported2_url)
    val talkbackList3Description = stringResource(R.string.talkback_odsnot_supported3_description)
    val talkbackList3Url = stringResource(R.string.talkback_odsnot_supported3_url)

    // Keys are the code values of SessionErrorType entries, and each list's order is the order
    // handed to GlobalErrorView. Every list is built on each call even though only one is used. If
    // two keys were equal, mapOf would keep the later entry.
    val errorItemMap = mapOf(
        SessionErrorType.BadRequest.code to mutableListOf(
            ErrorIcon(R.drawable.alert),
            ErrorTitle(R.string.ods_not_supported_title),
            ErrorBody(R.string.bad_request_body),
            ErrorPrimaryButton(R.string.back_to_login_button, onClick),
            ErrorCode(code),
            ErrorList(
                R.string.ods_not_found_row_title,
                mutableListOf(
                    ErrorRow(
                        R.string.ods_not_found_row_body,
                        "https://www.nhs.uk/contact-us/nhs-app-contact-us/",
                        false
                    ),
                )
            ),
            ErrorUrgentHelpSection(
                R.string.urgent_string1,
                R.string.urgent_string2,
                R.string.online_111,
                R.string.call_111
            )
        ),
        SessionErrorType.UpstreamSystemTimeout.code to mutableListOf(
            ErrorIcon(R.drawable.alert),
            ErrorTitle(R.string.ods_not_supported_title),
            ErrorBody(R.string.bad_response_body),
            ErrorPrimaryButton(R.string.back_to_login_button, onClick),
            ErrorCode(code),
            ErrorList(
                R.string.ods_not_found_row_title,
                mutableListOf(
                    ErrorRow(
                        R.string.ods_not_found_row_body,
                        "https://www.nhs.uk/contact-us/nhs-app-contact-us/",
                        false
                    ),
                )
            ),
            ErrorUrgentHelpSection(
                R.string.urgent_string1,
                R.string.urgent_string2,
                R.string.online_111,
                R.string.call_111
            )
        ),
        SessionErrorType.FailedAgeRequirement.code to mutableListOf(
            ErrorIcon(R.drawable.alert),
            ErrorTitle(R.string.failed_age_title),
            ErrorBody(R.string.failed_age_body1),
            ErrorBody(
                R.string.failed_age_body2,
                R.string.failed_age_body2_cd
            ),
            ErrorList(
                R.string.failed_age_row_title,
                mutableListOf(
                    ErrorRow(
                        R.string.failed_age_row_body1,
                        "https://www.nhs.uk/nhs-app/" +
                            "nhs-app-help-and-support/getting-started-with-the-nhs-app/who-can-use-the-nhs-app/",
                        false
                    ),
                    ErrorRow(
                        R.string.failed_age_row_body2,
                        "https://www.nhs.uk/service-search/find-a-GP",
                        false
                    )
                )
            ),
            ErrorUrgentHelpSection(
                R.string.urgent_string1,
                R.string.urgent_string2,
                R.string.online_111,
                R.string.call_111
            )
        ),
        SessionErrorType.NoNhsNumber.code to mutableListOf(
            ErrorIcon(R.drawable.alert),
            ErrorTitle(R.string.ods_not_supported_title),
            ErrorBody(R.string.no_nhs_number_body),
            ErrorPrimaryButton(R.string.failed_age_row_body2) {
                // Runs only on click, with the context captured during composition. Unlike the
                // back-to-login buttons, this button does not call onClick, so the caller is not
                // told about the press.
                openFindAGpSearch(context)
            },
            ErrorCode(code),
            ErrorList(
                R.string.ods_not_found_row_title,
                mutableListOf(
                    ErrorRow(
                        R.string.ods_not_found_row_body,
                        "https://www.nhs.uk/contact-us/nhs-app-contact-us/",
                        false
                    ),
                )
            ),
            ErrorUrgentHelpSection(
                R.string.urgent_string1,
                R.string.urgent_string2,
                R.string.online_111,
                R.string.call_111
            )
        ),
        SessionErrorType.OdsCodeNotFound.code to mutableListOf(
            ErrorIcon(R.drawable.alert),
            ErrorTitle(R.string.ods_not_supported_title_unregistered),
            ErrorBody(R.string.ods_not_found_body),
            ErrorPrimaryButton(R.string.ods_not_found_button) {
                // Also leaves onClick uncalled. The click opens the search page through
                // openFindAGpSearchAlt, which launches the same URL as openFindAGpSearch.
                openFindAGpSearchAlt(context)
            },
            ErrorCode(code),
            ErrorList(
                R.string.ods_not_found_row_title_new,
                mutableListOf(
                    ErrorRow(
                        R.string.ods_not_found_row_body,
                        "https://www.nhs.uk/contact-us/nhs-app-contact-us/",
                        false
                    ),
                )
            ),
            ErrorUrgentHelpSection(
                R.string.urgent_string1,
                R.string.urgent_string2,
                R.string.online_111,
                R.string.call_111
            )
        ),
        SessionErrorType.OdsCodeNotSupported.code to mutableListOf(
            ErrorIcon(R.drawable.alert),
            ErrorTitle(R.string.ods_not_supported_title),
            ErrorBody(R.string.ods_not_supported_body1),
            ErrorBody(
                R.string.ods_not_supported_body2,
                R.string.ods_not_supported_body2_cd
            ),
            OdsErrorSection(
                R.string.ods_not_supported_bulletPoint3,
                R.string.wales_health_url,
                R.string.ods_not_supported_bulletPoint3_end,
                R.string.wales_url,
                null,
                R.string.bullet_point,
                talkbackList1,
                talkbackURL2,
                talkbackURL3
            ),
            OdsErrorSection(
                R.string.ods_not_supported_bulletPoint4,
                R.string.call_111,
                bulletPoint = R.string.bullet_point,
                contentDescription = talkbackList2Description,
                startingUrlDescription = talkbackList2URL
            ),
            OdsErrorSection(
                R.string.ods_not_supported_bulletPoint5,
                null,
                null,
                R.string.gp_out_of_hour_url,
                null,
                R.string.bullet_point,
                talkbackList3Description,
                null,
                talkbackList3Url
            ),
            UISpacer(Modifier.padding(bottom = 40.dp)),
            ErrorBody(
                R.string.ods_not_supported_bulletPoint6,
                R.string.ods_not_supported_bulletPoint6_cd
            ),
            ErrorBody(R.string.ods_not_supported_body3),
            ErrorCode(code),
            ErrorList(
                R.string.ods_not_supported_row_title,
                mutableListOf(
                    ErrorRow(
                        R.string.ods_not_found_row_body,
                        "https://www.nhs.uk/contact-us/nhs-app-contact-us/",
                        false
                    ),
                )
            )
        ),
        SessionErrorType.InternalServerError.code to mutableListOf(
            ErrorIcon(R.drawable.alert),
            ErrorTitle(R.string.internal_server_title),
            ErrorBody(R.string.internal_server_body),
            ErrorBulletPoints(
                R.string.ods_not_supported_bulletPoint_title,
                listOf(
                    R.string.fall_back_bulletPoint2,
                    R.string.bulletPoint2
                )
            ),
            ErrorPrimaryButton(R.string.back_to_login_button, onClick),
            ErrorUrgentHelpSection(
                R.string.urgent_string1,
                R.string.urgent_string2,
                R.string.online_111,
                R.string.call_111
            )
        ),
        SessionErrorType.BadResponseFromUpstream.code to mutableListOf(
            ErrorIcon(R.drawable.alert),
            ErrorTitle(R.string.ods_not_supported_title),
            ErrorBody(R.string.bad_response_body),
            ErrorPrimaryButton(R.string.back_to_login_button, onClick),
            ErrorCode(code),
            ErrorList(
                R.string.ods_not_found_row_title,
                mutableListOf(
                    ErrorRow(
                        R.string.ods_not_found_row_body,
                        "https://www.nhs.uk/contact-us/nhs-app-contact-us/",
                        false
                    ),
                )
            ),
            ErrorUrgentHelpSection(
                R.string.urgent_string1,
                R.string.urgent_string2,
                R.string.online_111,
                R.string.call_111
            )
        )
    )

    // Falls back to a generic screen when responseCode matches none of the map keys, for example
    // any code that is not one of the listed SessionErrorType codes. The fallback has a
    // back-to-login button wired to onClick but no ErrorCode item.
    val errorItems: MutableList<ErrorItem> = errorItemMap[responseCode] ?: mutableListOf(
        ErrorIcon(R.drawable.alert),
        ErrorTitle(R.string.fall_back_title),
        ErrorBody(R.string.fall_back_body),
        ErrorBulletPoints(
            R.string.ods_not_supported_bulletPoint_title,
            listOf(
                R.string.fall_back_bulletPoint1,
                R.string.fall_back_bulletPoint2,
                R.string.bulletPoint2,
            )
        ),
        ErrorPrimaryButton(R.string.back_to_login_button, onClick),
        ErrorUrgentHelpSection(
            R.string.urgent_string1,
            R.string.urgent_string2,
            R.string.online_111,
            R.string.call_111
        )
    )

    // No modifier is passed here, so GlobalErrorView's default modifier parameter applies.
    GlobalErrorView(customList = errorItems)
}

/**
 * Default target for onClick, so a caller that passes nothing gets buttons that do nothing when
 * pressed.
 */
private fun doNothing() {}

/**
 * Opens the find-a-GP search page in a Custom Tab from the given context. Any Exception thrown
 * while building or launching it is caught and logged rather than thrown out of the click handler.
 * If getLogger returns null, the safe call skips logging and the failure goes unrecorded.
 */
fun openFindAGpSearch(context: Context) {
    try {
        // launchUrl starts the activity at once, so a failure, such as no activity able to handle
        // the intent, shows up here as an exception.
        CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse("https://www.nhs.uk/service-search/find-a-GP"))
    } catch (e: Exception) {
        LoggerProvider.getLogger()?.log(
            e.toString(),
            "Failed to open url in overlay"
        )
    }
}

/**
 * Behaves like openFindAGpSearch, with the same URL and the same logging. This helper is bound to
 * the OdsCodeNotFound button, while openFindAGpSearch is bound to the NoNhsNumber button.
 */
fun openFindAGpSearchAlt(context: Context) {
    try {
        CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse("https://www.nhs.uk/service-search/find-a-GP"))
    } catch (e: Exception) {
        LoggerProvider.getLogger()?.log(
            e.toString(),
            "Failed to open url in overlay"
        )
    }
}
