/*
 * Applies one network response to a stored settings row when invoked with a database. Success
 * passes rowId to deleteByRowId, and failure passes it to incrementSyncFailed.
 */
package app.engage

import com.zoho.zennonix.core.ZennonixDB
import com.zoho.zennonix.core.network.ZennonixResponse
import logging.AppticsLogger as ZennonixLogger

internal class HandleSyncResponse(private val response: ZennonixResponse, private val rowId: Int, private val syncer: EngagementSyncer) {
    suspend operator fun invoke(db: ZennonixDB) {
        if (response.isSuccess) {
            db.settingsDao.deleteByRowId(rowId)
        } else {
            db.settingsDao.incrementSyncFailed(rowId)
            // Only unknown-host or throttling failures are logged and passed to the syncer. Other
            // failure codes stop after the counter step.
            if (response.statusCode == ZennonixResponse.StatusCodes.UNKNOWN_HOST || response.statusCode == ZennonixResponse.StatusCodes.URL_THROTTLING_ERROR) {
                ZennonixLogger.log(
                    "Engagement sync failed for rowId $rowId with status code ${response.statusCode}"
                )
                syncer.handleSyncFailure(rowId)
            }
        }
    }
}
