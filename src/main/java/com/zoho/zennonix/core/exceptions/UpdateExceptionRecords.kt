package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB

/**
 * Persists the edited exception records through sessionDao in a single call.
 */
internal suspend fun ZennonixDB.updateExceptionRecords(exceptions: List<EventsModel>){
    sessionDao.updateRecords(exceptions)
}
