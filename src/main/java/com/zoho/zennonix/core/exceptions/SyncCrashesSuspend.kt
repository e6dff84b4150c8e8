/*
 * Applies the result of a crash upload to the stored rows whose ids are in list. On success those
 * rows are deleted by id through sessionDao. On failure their sync-failed counter is incremented,
 * and when the status is UNKNOWN_HOST the same ids are also passed to impl.deleteSyncedCrashes.
 */
package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB
import com.zoho.zennonix.core.network.ZennonixResponse
import logging.AppticsLogger

internal class SyncCrashesSuspend(private val response: ZennonixResponse, private val list: ArrayList<Int>, private val impl: ExceptionManagerImpl) : suspend (ZennonixDB) -> Unit {
    override suspend operator fun invoke(db: ZennonixDB) {
        if (response.isSuccess) {
            //clear rows in database with matching rowIds
            db.sessionDao.deleteByRowIds(list)
            AppticsLogger.log("ZennonixCrashTracker - Sent crashes have been cleared.")

        } else {
            //increment syncFailed counter
            db.sessionDao.incrementSyncFailedCounter(list)
            // The counter has already been incremented when this check runs, so UNKNOWN_HOST rows
            // are counted as failed before they are passed on for deletion.
            if (response.statusCode == ZennonixResponse.StatusCodes.UNKNOWN_HOST) {
                impl.deleteSyncedCrashes(list)
            }
            AppticsLogger.log(
                "ZennonixCrashTracker - Sync failed counter called. Crash process rows: $list"
            )
        }
    }
}
