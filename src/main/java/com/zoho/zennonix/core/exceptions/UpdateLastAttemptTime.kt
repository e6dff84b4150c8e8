/*
 * Writes time as the last attempt timestamp for the row ids in list. The type picks the table:
 * CRASH goes through sessionDao.setLastAttemptTimestamp and NONFATAL through
 * remoteConfigDao.updateLastAttemptTimestamp. Any other type returns at once, without touching the
 * database or logging.
 */
package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB
import logging.AppticsLogger

internal class UpdateLastAttemptTime(private val type: ExceptionManagerImpl.ExceptionType, private val list: ArrayList<Int>, private val time: Long) : suspend (ZennonixDB) -> Unit {
    override suspend operator fun invoke(db: ZennonixDB) {
        when(type){
            ExceptionManagerImpl.ExceptionType.CRASH -> {
                db.sessionDao.setLastAttemptTimestamp(
                    list,
                    time
                )
            }
            ExceptionManagerImpl.ExceptionType.NONFATAL -> {
                db.remoteConfigDao.updateLastAttemptTimestamp(
                    list,
                    time
                )
            }
            else -> {
                //nothing to do
                return
            }
        }
        // This line is reached only for CRASH or NONFATAL, because the else branch returns before
        // it.
        AppticsLogger.log(
            "ZennonixCrashTracker - Updated the last attempt time for rows: $list"
        )
    }
}
