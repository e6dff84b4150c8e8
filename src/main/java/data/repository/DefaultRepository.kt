/*
 * Serves ticket counts from the local data source, or from the remote one when a reload is asked
 * for, and stores successful remote payloads locally. One instance is shared through the
 * companion.
 */
package data.repository

import ticket.count.LocalDataSource
import local.LocalDataSourceImpl
import app.ticket3.TicketCountEntity
import app.ticket4.RemoteDataSource
import remote.RemoteDataSourceImpl
import result.Result

/* ===============================
   CONCRETE REPOSITORY
   =============================== */
class DefaultRepository private constructor(
    private val remote: RemoteDataSource,
    private val local: LocalDataSource
) : TicketRepository {


    override suspend fun fetchResult(
        orgId: Long,
        deptId: Long,
        module: String,
        ticketCountFolderId: Long,
        reloadFromRemote: Boolean
    ): Result {

        if (reloadFromRemote.not()) {
            // Without a reload the local answer is returned as it is, and the remote source is
            // never called.
            return local.getTicketCount(orgId, deptId, ticketCountFolderId, module)
        }

        return when (val remoteResult =
            remote.fetchCounts(orgId, deptId, ticketCountFolderId, module)) {
            is Result.Success<*> -> {
                // A success with null data is returned without storing anything; otherwise the
                // payload is inserted first and the same success is returned.
                local.insert(remoteResult.data as TicketCountEntity? ?: return remoteResult)
                remoteResult
            }

            is Result.Failure<*> -> remoteResult
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: DefaultRepository? = null

        @JvmStatic
        fun getInstance(
            remote: RemoteDataSource,
            local: LocalDataSource
        ): DefaultRepository {
            // The second null check inside the lock stops two threads from each creating an
            // instance; once one exists, the arguments passed in are ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: DefaultRepository(remote, local).also {
                    INSTANCE = it
                }
            }
        }

        // Also resets the data source singletons
        fun clearInstance() {
            // The next getInstance call builds a new repository from the sources passed to it.
            INSTANCE = null
            LocalDataSourceImpl.clearInstance()
            RemoteDataSourceImpl.clearInstance()
        }
    }
}
