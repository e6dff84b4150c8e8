package com.zoho.zennonix.core.exceptions

import app.crash.NonFatalStats
import com.zoho.zennonix.core.ZennonixDB

class NonFatalRowsQuery(private val row: ArrayList<NonFatalStats>) : suspend (ZennonixDB) -> ArrayList<NonFatalStats> {
    override suspend operator fun invoke(db: ZennonixDB): ArrayList<NonFatalStats> {
        // Returns the list the DAO produces for these rows, without further filtering.
        return db.remoteConfigDao.filterPending(row)
    }
}
