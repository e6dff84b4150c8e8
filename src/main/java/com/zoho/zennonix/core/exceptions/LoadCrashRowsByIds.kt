package com.zoho.zennonix.core.exceptions

import app.crash.CrashStats
import com.zoho.zennonix.core.ZennonixDB

/** The crash records stored under these row ids (the crash counterpart of NonFatalRowsQuery). */
internal class LoadCrashRowsByIds(private val rowIds: ArrayList<Int>) : suspend (ZennonixDB) -> List<CrashStats> {
    override suspend operator fun invoke(db: ZennonixDB): List<CrashStats> = db.sessionDao.getRecordsByRowIds(rowIds)
}
