package com.zoho.zennonix.core.exceptions

import app.crash.CrashKey
import com.zoho.zennonix.core.ZennonixDB

internal class GetAllNonFatalsLambda : suspend (ZennonixDB) -> List<CrashKey> {
    @Override
    public override suspend fun invoke(db: ZennonixDB): List<CrashKey> {
        // The keys of the stored non-fatal records, read through remoteConfigDao.
        return db.remoteConfigDao.getDistinctKeys()
    }
}
