package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB
import app.crash.CrashKey
import app.crash.NonFatalStats

// Finds the non-fatal record for the given key using the anr count and start time of the referenced record; returns null when there is none.
internal class UpdateNonFatalRecordLambda(
    private val ref: NonFatalStats?,
    private val key: CrashKey,
) : suspend (ZennonixDB) -> NonFatalStats? {
    @Override
    public override suspend fun invoke(db: ZennonixDB): NonFatalStats? {
        val element = ref
        if (element != null) {
            return db.remoteConfigDao
                .findOne(
                    key.deviceRowId,
                    key.userRowId,
                    element.anrCount,
                    element.startTime,
                )
        }
        // With no referenced record the database is never queried.
        return null
    }
}
