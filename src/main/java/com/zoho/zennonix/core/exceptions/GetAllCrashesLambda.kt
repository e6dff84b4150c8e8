package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB

internal class GetAllCrashesLambda : suspend (ZennonixDB) -> Int {
    @Override
    public override suspend fun invoke(db: ZennonixDB): Int {
        // This deletes every record through sessionDao and returns the Int the DAO reports.
        return db.sessionDao.deleteAllRecords()
    }
}
