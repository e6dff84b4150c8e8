/*
 * Stamps the given rows with the current clock time through markLastAttempt and logs their ids.
 * Because of apply, invoke returns the DAO itself rather than a result of the update.
 */
package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB
import logging.AppticsLogger

internal class ResetAttemptsAction(
    private val attemptIds: ArrayList<Int>,
    private val impl: ExceptionManagerImpl
) : suspend (ZennonixDB) -> app.crash.CrashStatsRepository {
    override suspend operator fun invoke(database: ZennonixDB) = database.remoteConfigDao.apply {
        markLastAttempt(attemptIds, com.zoho.zennonix.core.ZennonixClock.now())
        AppticsLogger.log(
            "ZennonixCrashTracker - Reset attempts for rows: $attemptIds"
        )
    }
}
