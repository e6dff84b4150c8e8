package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB
import app.crash.CrashKey
import app.crash.NonFatalStats

// Finds the non-fatal record for the given key with an anr count of 0 and the key's timestamp.
internal class LoadNonFatalRecordsLambda(
    private val key: CrashKey,
) : suspend (ZennonixDB) -> NonFatalStats? {
    @Override
    public override suspend fun invoke(db: ZennonixDB): NonFatalStats? {
        // Unlike UpdateNonFatalRecordLambda, this passes a fixed 0 and the key's own timestamp
        // instead of a stored record's values.
        return db.remoteConfigDao.findOne(
            key.deviceRowId,
            key.userRowId,
            0,
            key.timestamp,
        )
    }
}
