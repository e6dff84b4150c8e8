package com.zoho.zennonix.core

import androidx.room.withTransaction
import app.core.ZennonixDatabase

/** Runs block with the opened analytics database. */
suspend fun <T> withDb(db: ZennonixDatabase, block: suspend (ZennonixDB) -> T): T = block(db.getDatabase())

/** Runs block with the opened analytics database. */
suspend fun <T> ZennonixDatabase.withDatabase(block: suspend (ZennonixDB) -> T): T = block(getDatabase())

/** Runs block with the opened analytics database. */
suspend fun <T> ZennonixDatabase.useDatabase(block: suspend (ZennonixDB) -> T): T = block(getDatabase())

/** Runs block, the database as its receiver, in one transaction. */
suspend fun <T> runInTransaction(db: ZennonixDatabase, block: suspend ZennonixDB.() -> T): T {
    val database = db.getDatabase()
    return database.withTransaction { database.block() }
}
