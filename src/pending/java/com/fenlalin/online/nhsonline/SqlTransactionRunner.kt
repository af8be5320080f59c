/*
 * Runs suspend blocks inside SQL transactions on a database and nests them with numbered
 * savepoints. withTransaction optionally hands the work to transactionDispatcher.
 * runTransactionBlock then issues BEGIN at depth 0 or SAVEPOINT when deeper, tracks depth in an
 * atomic counter and records the mode while a transaction is open. TransactionScopeImpl forwards
 * connection requests back to the runner, and withConnection goes through the dispatcher while a
 * transaction is open.
 */
package com.fenlalin.online.nhsonline

import android.database.SQLException
import java.util.concurrent.atomic.AtomicInteger

internal class SqlTransactionRunner(
    private val transactionDispatcher: (suspend (suspend () -> Any?) -> Any?)?,
    val database: SqlDatabase,
) : TransactionRunner, TransactionHost {

    /**
     * Set only while depth is above zero; inTransaction checks it together with the database's own
     * flag.
     */
    var transactionType: TransactionMode? = null

    val transactionDepth = AtomicInteger(0)

    override suspend fun inTransaction(): Boolean =
        transactionType != null || database.inTransaction()

    override val rawDatabase: SqlDatabase
        get() = database

    override suspend fun <T> withTransaction(
        type: TransactionMode,
        block: suspend TransactionScope.() -> T,
    ): T {
        val dispatcher = transactionDispatcher
        return if (dispatcher != null) {
            dispatcher.invoke {
                runTransactionBlock(type, block)
            } as T
        } else {
            runTransactionBlock(type, block)
        }
    }

    override suspend fun <T : Any> withConnection(
        name: String,
        block: SqlConnection.() -> T,
    ): T {
        // While a transaction is open, statements run through the dispatcher when one is set, the
        // same route withTransaction uses.
        if (inTransaction()) {
            val dispatcher = transactionDispatcher
            if (dispatcher != null) {
                return dispatcher.invoke {
                    database.prepare(name).use { it.block() }
                } as T
            }
        }
        return database.prepare(name).use { it.block() }
    }

    inner class TransactionScopeImpl: TransactionScope, TransactionHost {

        override suspend fun <T : Any> withConnection(
            name: String,
            block: SqlConnection.() -> T,
        ): T = this@SqlTransactionRunner.withConnection(name, block)

        override val rawDatabase: SqlDatabase
            get() = this@SqlTransactionRunner.rawDatabase

    }

    private suspend fun <T> runTransactionBlock(
        type: TransactionMode,
        block: suspend TransactionScope.() -> T,
    ): T {
        // The depth read before incrementing names the savepoint. A call at depth 0 begins a real
        // transaction, and the first nested call issues SAVEPOINT '1'.
        val depth = transactionDepth.get()
        if (depth > 0) {
            SqlExecutor.execute(database, "SAVEPOINT '$depth'")
        } else when (type) {
            TransactionMode.DEFERRED -> SqlExecutor.execute(database, "BEGIN DEFERRED TRANSACTION")
            TransactionMode.IMMEDIATE -> SqlExecutor.execute(database, "BEGIN IMMEDIATE TRANSACTION")
            TransactionMode.EXCLUSIVE -> SqlExecutor.execute(database, "BEGIN EXCLUSIVE TRANSACTION")
        }

        if (transactionDepth.incrementAndGet() > 0) {
            transactionType = type
        }

        var success = true
        val result: T
        try {
            result = TransactionScopeImpl().block()
        } catch (error: Throwable) {
            // Roll back and rethrow; a failing rollback is kept as a suppressed exception
            try {
                // Depth is restored before the rollback runs, so the counter stays correct even if
                // the rollback throws.
                if (transactionDepth.decrementAndGet() == 0) {
                    transactionType = null
                }
                SqlExecutor.execute(database, if (depth > 0) "ROLLBACK TRANSACTION TO SAVEPOINT '$depth'" else "ROLLBACK TRANSACTION")
            } catch (e: SQLException) {
                SuppressedExceptions.addSuppressed(error, e)
            }
            throw error
        }

        if (transactionDepth.decrementAndGet() == 0) {
            transactionType = null
        }
        if (success) {
            // Releasing the savepoint folds the nested work into the enclosing transaction, while
            // END commits the outermost one.
            SqlExecutor.execute(database, if (depth > 0) "RELEASE SAVEPOINT '$depth'" else "END TRANSACTION")
        } else {
            SqlExecutor.execute(database, if (depth > 0) "ROLLBACK TRANSACTION TO SAVEPOINT '$depth'" else "ROLLBACK TRANSACTION")
        }
        return result
    }
}
