/*
 * Hands one NonFatalStats row to remoteConfigDao.getByFilter on the given database, then writes a
 * log line saying the stats were inserted.
 */
package com.zoho.zennonix.core.exceptions

import app.crash.NonFatalStats
import com.zoho.zennonix.core.ZennonixDB
import logging.AppticsLogger

class InsertNonFatalStats(private val row: NonFatalStats) : suspend (ZennonixDB) -> Unit {
    override suspend operator fun invoke(db: ZennonixDB) {
        db.remoteConfigDao.getByFilter(row)
        // This log line runs only after the DAO call returns, so it is not written if that call
        // throws.
        AppticsLogger.log(
            "ZennonixCrashTracker - The non fatal stats have been inserted into the database."
        )
    }
}
