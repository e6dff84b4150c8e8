package com.zoho.zennonix.core.exceptions

import app.crash.CrashStats
import com.zoho.zennonix.core.ZennonixDB

/** Writes the crash records back (the crash counterpart of InsertNonFatalRows). */
internal class UpdateCrashRowsSynced(private val rows: List<CrashStats>) : suspend (ZennonixDB) -> Unit {
    override suspend operator fun invoke(db: ZennonixDB) {
        db.sessionDao.updateRecords(rows)
    }
}
