/*
 * Sets the attempt timestamp to the given time through the DAO, which returns the affected rows,
 * then deletes the leading rows past the impl's batch limit.
 */
package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.ZennonixDB

internal class TrimOldCrashesAction(
    private val time: Long,
    private val impl: ExceptionManagerImpl
) : suspend (ZennonixDB) -> Unit {
    override suspend operator fun invoke(database: ZennonixDB) = with(database.remoteConfigDao) {
        val changedRows = updateAttemptTimestamp(time)

        // Drop the leading rows so that at most the batch limit remains.
        if (changedRows.size >= impl.maxSyncBatchSize) {
            // For example, 12 rows with a limit of 10 gives subList(0, 2), so the first 2 are
            // deleted. With exactly 10 rows the slice is empty.
            val rowsToDelete =
                changedRows.subList(0, changedRows.size - impl.maxSyncBatchSize)
            with(database.remoteConfigDao) {
                deleteByRowIds(rowsToDelete)
            }
        }
    }
}
