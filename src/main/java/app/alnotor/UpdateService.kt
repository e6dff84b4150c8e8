/*
 * Extends the IMBot document repository with three suspend calls, each scoped by org id.
 */
package app.alnotor

import app.data3.DocumentRepository
import app.im.model2.IMBot

/** The IM bots stored per org. */
interface UpdateService : DocumentRepository<IMBot> {
    suspend fun getUpdates(orgId: Long): List<IMBot>

    suspend fun fetchSyncState(orgId: Long)

    suspend fun acknowledge(orgId: Long, botId: String): IMBot?
}
