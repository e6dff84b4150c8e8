package app.engage

import com.zoho.zennonix.core.ZennonixDB
import com.zoho.zennonix.core.network.ZennonixResponse
import re.ZennonixLogger

internal class HandleSyncResponse(private val response: ZennonixResponse, private val rowId: Int, private val syncer: EngagementSyncer) {
    suspend operator fun invoke(db: ZennonixDB) {
        if (response.c()) {
            db.t().deleteByRowId(rowId)
        } else {
            // Counted on every failed response, before the status is checked.
            db.t().incrementSyncFailed(rowId)
            // Only these two statuses reach handleSyncFailure; other failures just bump the
            // counter.
            if (response.b() == ZennonixResponse.StatusCodes.UNKNOWN_HOST || response.b() == ZennonixResponse.StatusCodes.URL_THROTTLING_ERROR) {
                ZennonixLogger.log(
                    "Engagement sync failed for rowId $rowId with status code ${response.b()}"
                )
                syncer.handleSyncFailure(rowId)
            }
        }
    }
}
