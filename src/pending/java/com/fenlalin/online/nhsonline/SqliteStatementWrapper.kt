/*
 * Adapts an Android SQLiteStatement to SqliteStatement by delegating calls directly;
 * executeUpdateDelete returns its affected-row count.
 */
package com.fenlalin.online.nhsonline

import android.database.sqlite.SQLiteStatement

class SqliteStatementWrapper(private val statement: SQLiteStatement) : SqlStatementBase(statement),
    SqliteStatement {

    override fun execute() {
        statement.execute()
    }

    override fun executeUpdateDelete(): Int {
        return statement.executeUpdateDelete()
    }
}
