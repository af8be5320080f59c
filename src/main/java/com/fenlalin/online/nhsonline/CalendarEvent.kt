package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.features.calendar.CalendarEventType

/** A checked calendar event waiting for the user to add it. */
data class CalendarEvent(
    val subject: String,
    val body: String?,
    val location: String?,
    val start: Long,
    val end: Long,
    val allDay: Boolean,
    val type: CalendarEventType,
)
