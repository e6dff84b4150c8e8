/*
 * Passes the whole NonFatalStats list to remoteConfigDao.updateAll in a single call on the given
 * database.
 */
package com.zoho.zennonix.core.exceptions

import app.crash.NonFatalStats
import com.zoho.zennonix.core.ZennonixDB

class InsertNonFatalRows(private val row: List<NonFatalStats>) : suspend (ZennonixDB) -> Unit {
    override suspend operator fun invoke(db: ZennonixDB) {
        db.remoteConfigDao.updateAll(row)
    }
}
