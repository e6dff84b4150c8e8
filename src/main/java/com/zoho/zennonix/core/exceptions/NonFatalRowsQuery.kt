package com.zoho.zennonix.core.exceptions

import app.crash.NonFatalStats
import com.zoho.zennonix.core.ZennonixDB

class NonFatalRowsQuery(private val row: ArrayList<Int>) : suspend (ZennonixDB) -> List<NonFatalStats> {
    override suspend operator fun invoke(db: ZennonixDB): List<NonFatalStats> {
        // Returns the records stored under these row ids.
        return db.remoteConfigDao.getByRowIds(row)
    }
}
