/*
 * Room migration from schema version 23 to 24 that adds a nullable backoff_on_system_interruptions
 * integer column to WorkSpec, so existing rows read NULL.
 */
package com.fenlalin.online.nhsonline

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

internal class WorkSpecBackoffMigration : Migration(23, 24) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE `WorkSpec` ADD COLUMN `backoff_on_system_interruptions` INTEGER DEFAULT NULL")
    }
}
