package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB

internal class GetAllNonFatalsLambda : suspend (ZennonixDB) -> Int {
    @Override
    public override suspend fun invoke(db: ZennonixDB): Int {
        // This only reads a count from remoteConfigDao and deletes nothing.
        return db.remoteConfigDao.getCount()
    }
}
