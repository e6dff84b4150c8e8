package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB
import app.crash.AnrStatsDao
import logging.AppticsLogger as ZennonixLogger
import java.util.Calendar

// Deletes crashes beyond the max stored count or older than the given calendar time, then logs it and returns the DAO.
internal class RemoveOldCrashesLambda(
    private val impl: ExceptionManagerImpl,
    private val calendar: Calendar,
) : suspend (ZennonixDB) -> AnrStatsDao {
    @Override
    public override suspend fun invoke(db: ZennonixDB): AnrStatsDao {
        // The same DAO runs both deletions and is returned, so the caller keeps working on it.
        val sessionDao: AnrStatsDao = db.sessionDao
        sessionDao.deleteFailedSyncs(impl.maxRetryCount)
        // The cutoff is whatever time the passed calendar holds, in epoch milliseconds.
        sessionDao.deleteSessionsBefore(calendar.getTimeInMillis())
        sessionDao.getAllRecords()
        ZennonixLogger.d("ZennonixCrashTracker - Removed the old crashes that are either greater than " + impl.maxRetryCount + " or older than 7 days.")
        return sessionDao
    }
}
