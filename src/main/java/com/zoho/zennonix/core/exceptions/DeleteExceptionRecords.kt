/*
 * Deletes stored exception records by their row ids through the session DAO.
 */
package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB

internal suspend fun ZennonixDB.deleteExceptionRecords(rowIds: ArrayList<Long>) = sessionDao.deleteByRowIds(rowIds)
