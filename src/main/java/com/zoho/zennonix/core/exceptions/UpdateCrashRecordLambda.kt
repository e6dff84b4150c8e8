package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB
import app.crash.CrashKey
import app.crash.CrashStats
import kotlin.jvm.internal.Ref

// Queries the crash record for the given key using the signal count and first crash time of the referenced record; returns null when there is none.
internal class UpdateCrashRecordLambda(
    private val ref: Ref.ObjectRef<CrashStats?>,
    private val key: CrashKey,
) : suspend (ZennonixDB) -> CrashStats? {
    @Override
    public override suspend fun invoke(db: ZennonixDB): CrashStats? {
        // Reading element once means the null check and both query arguments come from the same
        // record, even if the ref is reassigned.
        val element = ref.element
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
