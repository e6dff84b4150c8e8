/*
 * Calls decrementRetryCount on the session DAO for the given rows, passing the impl's last crash
 * sync time, then logs the ids. Because of apply, invoke returns the DAO itself.
 */
package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB
import logging.AppticsLogger

internal class ResetAttemptsByTimeAction(
    private val attemptIds: ArrayList<Int>,
    private val impl: ExceptionManagerImpl
) : suspend (ZennonixDB) -> app.crash.AnrStatsDao {
    override suspend operator fun invoke(database: ZennonixDB) = database.sessionDao.apply {
        decrementRetryCount(attemptIds, impl.getCrashLastSyncedTime())
        AppticsLogger.log(
            "ZennonixCrashTracker - Reset attempts for rows: $attemptIds"
        )
    }
}
