package com.fenlalin.online.nhsonline

import android.content.Intent
import android.provider.CalendarContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

/**
 * The page's calendar requests: a valid event is added by the device's calendar app once the user
 * confirms; an invalid one, or a device with no calendar app, gets a message.
 */
@Composable
fun CalendarEventDialogs(webViewModel: WebViewModel) {
    val context = LocalContext.current
    val eventReady by webViewModel.calendarEventReadyFlow.collectAsState()
    val eventInvalid by webViewModel.calendarEventInvalidFlow.collectAsState()
    val noCalendarApp by webViewModel.calendarErrorVisibleFlow.collectAsState()
    val event = webViewModel.calendarEvent

    if (eventReady && event != null) {
        BasicAlertDialog(
            title = stringResource(R.string.calendar_add_event_title),
            message = stringResource(R.string.calendar_add_event_description),
            dismissLabel = stringResource(R.string.calendar_add_event_cancel),
            confirmLabel = stringResource(R.string.calendar_add_event_ok),
            onDismiss = webViewModel::hideCalendarEventReady,
            onConfirm = {
                webViewModel.hideCalendarEventReady()
                val intent = calendarInsertIntent(event)
                // Null means no calendar app can add the event.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    webViewModel.setCalendarErrorVisible(true)
                }
            }
        )
    }
    if (eventInvalid) {
        MessageDialog(
            title = stringResource(R.string.calendar_title),
            message = stringResource(R.string.calendar_description),
            closeLabel = stringResource(R.string.calendar_ok),
            onClose = webViewModel::hideCalendarEventInvalid,
        )
    }
    if (noCalendarApp) {
        // The web app's calendar events are appointments (its two sample requests are).
        MessageDialog(
            title = stringResource(R.string.error_no_calendar_app_title),
            message = stringResource(R.string.error_no_calendar_app_body_appointments),
            closeLabel = stringResource(R.string.calendar_ok),
            onClose = webViewModel::resetCalendarState,
        )
    }
}

/** The calendar app's new-event screen, filled in with the event. */
private fun calendarInsertIntent(event: CalendarEvent): Intent =
    Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
        .putExtra(CalendarContract.Events.TITLE, event.subject)
        .putExtra(CalendarContract.Events.DESCRIPTION, event.body)
        .putExtra(CalendarContract.Events.EVENT_LOCATION, event.location)
        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.start)
        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.end)
        .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.allDay)
