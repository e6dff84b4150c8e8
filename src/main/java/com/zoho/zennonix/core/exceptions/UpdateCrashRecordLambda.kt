package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB
import app.crash.CrashKey
import app.crash.CrashStats

// Queries the crash record for the given key using the signal count and first crash time of the referenced record; returns null when there is none.
internal class UpdateCrashRecordLambda(
    private val ref: CrashStats?,
    private val key: CrashKey,
) : suspend (ZennonixDB) -> CrashStats? {
    @Override
    public override suspend fun invoke(db: ZennonixDB): CrashStats? {
        val element = ref
        if (element != null) {
            return db.sessionDao
                .queryRecords(
                    key.deviceRowId,
                    key.userRowId,
                    element.signalCount,
                    element.firstCrashTime,
                )
        }
        // With no referenced record the database is never queried.
        return null
    }
}
