/*
 * Applies the result of a non-fatal upload to the stored rows whose ids are in list, using
 * remoteConfigDao. On success those rows are deleted by id. On failure their sync-failed counter
 * is incremented, and when the status is UNKNOWN_HOST the same ids are also passed to
 * impl.deleteSyncedNonFatals.
 */
package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB
import com.zoho.zennonix.core.network.ZennonixResponse
import logging.AppticsLogger

internal class SyncNonFatalSuspend(private val response: ZennonixResponse, private val list: ArrayList<Int>, private val impl: ExceptionManagerImpl) : suspend (ZennonixDB) -> Unit {
    override suspend operator fun invoke(db: ZennonixDB) {
        if(response.isSuccess){
            //clear rows in database with matching rowIds
            db.remoteConfigDao.deleteByRowIds(list)
            AppticsLogger.log("ZennonixCrashTracker - Sent Non fatal have been cleared.")
        } else {
            //increment syncFailed col in database of the matching rowIds
            db.remoteConfigDao.incrementSyncFailedCounter(list)
            // This message is logged before the UNKNOWN_HOST check, so it appears whether or not
            // deleteSyncedNonFatals is called.
            AppticsLogger.log("ZennonixCrashTracker - Sync failed counter called. Non fatal process rows: $list")
            if (response.statusCode == ZennonixResponse.StatusCodes.UNKNOWN_HOST) {
                impl.deleteSyncedNonFatals(list)
            }
        }
    }
}
