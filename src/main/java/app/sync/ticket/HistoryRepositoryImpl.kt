/*
 * Serves history pages in one of two ways: fetch from remote and store the result locally, or read
 * only the local store. In both cases the page returned is the stored one whose pageId equals
 * offset / loadSize. One shared instance is made through getOrCreate, and reset drops it along
 * with related caches. Any exception thrown while syncing becomes UNKNOWN_ERROR.
 */
package app.sync.ticket

import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import history.RecordRepository
import app.history2.PageHistory
import ai.result.Result2 as Result
import app.remote.HistoryRepository

class HistoryRepositoryImpl(
    private val local: RecordRepository,
    private val remote: HistoryRepository,
) : TicketSyncRepository {
    companion object {
        @JvmStatic
        fun getOrCreate(
            local: RecordRepository,
            remote: HistoryRepository
        ): HistoryRepositoryImpl{
            // Double-checked locking under the companion lock. The first caller's local and remote
            // are kept, and arguments from later calls are ignored.
            val ins= instance ?: synchronized(this) {
                instance ?: HistoryRepositoryImpl(local, remote).apply {
                    instance = this
                }
            }
            return ins
        }

        @Volatile
        private var instance: HistoryRepositoryImpl? = null
        /**
         * Clears this instance and the two related caches, so the next getOrCreate builds
         * everything from scratch.
         */
        fun reset() {
          instance = null
            app.history.HistoryRepositoryImpl.clearInstance()
            app.remote.HistoryRemoteRepository.clear()
        }
    }

    override suspend fun syncTickets(
        entityId: String,
        portalId: String,
        departmentId: String,
        module: Module,
        offset: String,
        loadSize: String,
        fetchRemote: Boolean,
        fieldName: String,
        eventFilter: String,
        agentId: String,
        refresh: Boolean
    ): Result<PageHistory> {
        return try {
            when (fetchRemote) {
                true -> {
                    when (val remoteHistory = remote.fetchHistory(
                        entityId, portalId, departmentId, module, offset, loadSize, fieldName, eventFilter, agentId
                    )) {
                        is Result.Success -> {
                            // Clearing happens before syncRecord, so older stored pages do not
                            // outlive a refresh.
                            if (refresh) {
                                local.refreshRecords(entityId, portalId, departmentId, module)
                            }
                            local.syncRecord(remoteHistory.data, module)
                            // The page is read back from the local store rather than taken
                            // straight from the remote result. Passing false means a failed local
                            // read returns its own error.
                            findPageEntry(
                                local.loadRecords(entityId, portalId, departmentId, module), offset, loadSize, false
                            )
                        }

                        is Result.Failure -> remoteHistory
                    }
                }

                false -> {
                    // Local-only path. Passing true means a failed read is reported as
                    // NETWORK_UNAVAILABLE.
                    findPageEntry(local.loadRecords(entityId, portalId, departmentId, module), offset, loadSize, true
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception from the remote or local calls is reduced to this code, and the
            // original exception is dropped.
            Result.Failure(
                ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR)
            )
        }
    }

    override suspend fun syncTicketAttachments(
        entityId: String,
        portalId: String,
        departmentId: String,
        module: Module,
        refresh: Boolean
    ) {
        // Only clears stored records, and only on refresh. Without refresh this does nothing.
        if (refresh) {
            local.refreshRecords(entityId,portalId, departmentId, module)
        }
    }

    // A failed read of the local copy without a remote fetch is reported as missing network.
    private fun findPageEntry(
        requestStatus: Result<List<PageHistory>>,
        offset: String,
        loadSize: String,
        fetchRemote: Boolean,
    ): Result<PageHistory> {
        return when (requestStatus) {
            is Result.Success -> {
                try {
                    val fetchedHistory = requestStatus.data.firstOrNull {
                        // The page id comes from integer division. Offset 51 with loadSize 25
                        // gives "2". A non-numeric string or a loadSize of "0" throws, which the
                        // catch below turns into NOT_FOUND.
                        it.pageId == (offset.toInt() / loadSize.toInt()).toString()
                    }
                    if (fetchedHistory != null) {
                        Result.Success(fetchedHistory)
                    } else {
                        Result.Failure(
                            ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND)
                        )
                    }
                } catch (e: Exception) {
                    Result.Failure(
                        ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND)
                    )
                }
            }

            is Result.Failure -> {
                if (fetchRemote) {
                    Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
                } else {requestStatus}
            }
        }
    }
}
