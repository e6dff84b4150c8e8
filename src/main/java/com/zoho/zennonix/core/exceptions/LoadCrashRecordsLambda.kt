package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB
import app.crash.CrashKey
import app.crash.CrashStats

// Queries the crash record for the given key with a signal count of 0 and the key's timestamp.
internal class LoadCrashRecordsLambda(
    private val key: CrashKey,
) : suspend (ZennonixDB) -> CrashStats? {
    @Override
    public override suspend fun invoke(db: ZennonixDB): CrashStats? {
        // Unlike UpdateCrashRecordLambda, this passes a fixed 0 and the key's own timestamp
        // instead of a stored record's values.
        return db.sessionDao.queryRecords(
            key.deviceRowId,
            key.userRowId,
            0,
            key.timestamp,
        )
    }
}
