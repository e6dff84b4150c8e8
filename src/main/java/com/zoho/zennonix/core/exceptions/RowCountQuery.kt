/*
 * Passes one CrashStats row to sessionDao.insertRecord and returns that call's result converted
 * with toInt.
 */
package com.zoho.zennonix.core.exceptions

import app.crash.CrashStats
import com.zoho.zennonix.core.ZennonixDB

class RowCountQuery(private val row: CrashStats) : suspend (ZennonixDB) -> Int {
    override suspend operator fun invoke(db: ZennonixDB): Int {
        return db.sessionDao.insertRecord(row).toInt()
    }
}
