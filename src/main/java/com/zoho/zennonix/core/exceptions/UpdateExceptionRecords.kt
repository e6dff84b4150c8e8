/*
 * Writes changed crash statistics back to storage through the session DAO of ZennonixDB.
 */
package com.zoho.zennonix.core.exceptions

import app.crash.CrashStats
import com.zoho.zennonix.core.ZennonixDB

internal suspend fun ZennonixDB.updateExceptionRecords(exceptions: List<CrashStats>){
    sessionDao.updateRecords(exceptions)
}
