/*
 * Drops every trigger whose name starts with room_fts_content_sync_ and leaves all other triggers
 * in place.
 */
package com.fenlalin.online.nhsonline

fun dropFtsSyncTriggers(connection: SqlDatabase) {
    // Names are collected first, and triggers are dropped only after use has closed the query
    // statement.
    val names: MutableList<String> = ArrayList<String>()
    connection.prepare(
        "SELECT name FROM sqlite_master WHERE type = 'trigger'"
    ).use { stmt ->
        while (stmt.step()) {
            names.add(stmt.getText(0))
        }
    }
    for (name in names) {
        if (name.startsWith("room_fts_content_sync_")) {
            connection.execSQL("DROP TRIGGER IF EXISTS ${name}")
        }
    }
}
