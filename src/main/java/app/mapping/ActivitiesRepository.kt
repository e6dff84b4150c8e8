/*
 * Exposes the activities module as a singleton RecordRepository whose reads and assignee updates
 * go to ActivitiesRemoteRepository. It creates its own ActivityJsonParser, and the remote
 * repository reuses that parser.
 */
package app.mapping

import android.content.Context
import app.tickets.TicketUseCase.Assignee
import app.data3.RecordRepository
import app.network.NetworkUtils
import ai.result.ModuleFilter
import ai.result.Result2
import com.zoho.support.coroutinebase.domain.model.ErrorResponse

class ActivitiesRepository private constructor(context: Context) :
    RecordRepository(ActivityJsonParser()) {

    init {
        // The remote repository reuses this repository's parser, so both must be the
        // ActivityJsonParser created above.
        remoteRepository = ActivitiesRemoteRepository.getInstance(context, parser as ActivityJsonParser)
    }

    companion object {
        private const val DEFAULT_LIMIT = 32
        // First page of a parent record's activities: its stored events/calls/tasks are cleared
        // (the bit EventSyncManager.fetchByIds tests for the same first-page clear).
        const val FLAG_SUMMARY = 32
        @Volatile
        private var sInstance: ActivitiesRepository? = null

        fun getInstance(context: Context): ActivitiesRepository {
            return sInstance ?: synchronized(this) {
                sInstance ?: ActivitiesRepository(context).also { sInstance = it }
            }
        }

        fun clearInstance() {
            sInstance = null
            // The remote singleton keeps the parser it was built with, so clearing both lets the
            // next pair share a new one.
            ActivitiesRemoteRepository.clearInstance()
        }

        fun getDefaultLimit(): Int = DEFAULT_LIMIT
    }

    /**
     * This "local" read goes straight to the remote fetch and touches no stored data.
     */
    override suspend fun readLocal(filter: ModuleFilter): Result2<*> =
        remoteRepository.fetchDetails(filter)

    fun updateAssignee(
        filter: ModuleFilter,
        assignee: Assignee,
        callIds: List<String?>,
        taskIds: List<String?>,
        eventIds: List<String?>
    ): Result2<*> {
        // With no network, the remote call is skipped and the result is a NETWORK_UNAVAILABLE
        // failure.
        return if (NetworkUtils.isNetworkAvailable()) {
            (remoteRepository as ActivitiesRemoteRepository).updateAssignee(
                filter,
                assignee,
                callIds,
                taskIds,
                eventIds
            )
        } else {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }
    }

}
