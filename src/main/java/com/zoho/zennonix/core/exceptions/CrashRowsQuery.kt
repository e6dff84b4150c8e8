/*
 * Runs sessionDao.deleteExhaustedRecords on the given database and returns the list of CrashStats
 * that the call gives back.
 */
package com.zoho.zennonix.core.exceptions

import app.crash.CrashStats
import com.zoho.zennonix.core.ZennonixDB

class CrashRowsQuery : suspend (ZennonixDB) -> List<CrashStats> {
    override suspend operator fun invoke(db: ZennonixDB): List<CrashStats> {
        return db.sessionDao.deleteExhaustedRecords()
    }
}
