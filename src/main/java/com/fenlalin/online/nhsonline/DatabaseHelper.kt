package com.fenlalin.online.nhsonline

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The app's SQLite database; it holds the notification preferences. */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $NOTIFICATION_PREFERENCES (name TEXT PRIMARY KEY, value INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        const val NOTIFICATION_PREFERENCES = "notification_preferences"
        private const val DATABASE_NAME = "nhsonline.db"
        private const val DATABASE_VERSION = 1
    }
}
