package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB
import app.crash.CrashStatsRepository
import logging.AppticsLogger as ZennonixLogger
import java.util.Calendar

// Deletes non-fatal records beyond the max stored count or older than the given calendar time, then logs it and returns the DAO.
internal class RemoveOldNonFatalsLambda(
    private val impl: ExceptionManagerImpl,
    private val calendar: Calendar,
) : suspend (ZennonixDB) -> CrashStatsRepository {
    @Override
    public override suspend fun invoke(db: ZennonixDB): CrashStatsRepository {
        // Three deletions run in order on one DAO: by maxRetryCount, by the calendar's epoch
        // milliseconds, then retried crashes. The DAO is returned for further use.
        val remoteConfigDao: CrashStatsRepository = db.remoteConfigDao
        remoteConfigDao.deleteFailedAtLeast(impl.maxRetryCount)
        remoteConfigDao.deleteOlderThan(calendar.getTimeInMillis())
        remoteConfigDao.deleteRetriedCrashes()
        ZennonixLogger.d("ZennonixCrashTracker - Removed the old non fatal that are either greater than " + impl.maxRetryCount + " or older than 7 days.")
        return remoteConfigDao
    }
}
