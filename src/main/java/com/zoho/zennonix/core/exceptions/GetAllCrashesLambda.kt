package com.zoho.zennonix.core.exceptions

import app.crash.CrashKey
import com.zoho.zennonix.core.ZennonixDB

internal class GetAllCrashesLambda : suspend (ZennonixDB) -> List<CrashKey> {
    @Override
    public override suspend fun invoke(db: ZennonixDB): List<CrashKey> {
        // The keys of the stored crash records, read through sessionDao.
        return db.sessionDao.getAllRecords()
    }
}
