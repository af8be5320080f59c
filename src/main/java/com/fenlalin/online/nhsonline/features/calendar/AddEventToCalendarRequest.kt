package com.fenlalin.online.nhsonline.features.calendar

/** An event the web app asks to add to the calendar; start and end are epoch milliseconds. */
data class AddEventToCalendarRequest(
    val subject: String?,
    val body: String?,
    val location: String?,
    val start: Long?,
    val end: Long?,
    val allDay: Boolean,
    val type: CalendarEventType,
)

/** Where the request came from, and the context its log lines carry. */
enum class CalendarEventType(val logContext: String) {
    INTERNAL("Add event to calendar flow initiated by NHS App internal feature."),
    THIRD_PARTY("Add event to calendar flow initiated by Third Party."),
}
