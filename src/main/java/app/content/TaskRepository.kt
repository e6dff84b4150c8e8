/*
 * Singleton repository for task records that pairs a Room-backed local sync service with a remote
 * repository, both sharing one TaskParser. Reads of single tasks and filtered lists go to the
 * local store. Remote bulk field updates run only while the network is available.
 */
package app.content

import android.content.Context
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.data3.RecordRepository
import app.network.NetworkUtils
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.provider.ZohoSupportRoomDB
import app.content.TaskRepository2 as TaskRemoteRepository

class TaskRepository private constructor(context: Context) : RecordRepository(
    TaskParser()
) {
    init {
        localRepository = TaskSyncService.getInstance(ZohoSupportRoomDB.getInstance(context).taskDao(), parser as TaskParser)
        remoteRepository = TaskRemoteRepository.obtain(context, parser as TaskParser)
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun queryTasks(filter: ModuleFilter): Result<List<TaskModel>> {
        // The unchecked cast assumes the local sync service yields lists of TaskModel for this
        // filter.
        return localRepository.fetchFirst(filter) as Result<List<TaskModel>>
    }

    fun getTask(taskId: String): TaskModel? {
        return (localRepository as TaskSyncService).getTask(taskId)
    }

    fun fetchRemoteTasks(filter: ModuleFilter, isAscending: Boolean, fieldName: String, fieldValue: String?): Result<Any?> {
        return if (NetworkUtils.isNetworkAvailable()) {
            (remoteRepository as TaskRemoteRepository).bulkUpdateField(filter, isAscending, fieldName, fieldValue)
        } else{
            // Offline calls fail at once with a network-unavailable error instead of reaching the
            // remote repository.
            Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }
    }

    companion object {
        @Volatile
        private var instance: TaskRepository? = null

        /**
         * The two backing singletons are cleared too, so the next getInstance builds fresh ones.
         */
        fun clearInstance() {
            instance = null
            TaskSyncService.clearInstance()
            TaskRemoteRepository.clearInstance()
        }

        fun getInstance(context: Context): TaskRepository {
            // Double-checked locking: the volatile read skips the lock once set, and the second
            // check inside stops two threads from both building an instance.
            return instance ?: synchronized(this) {
                instance ?: TaskRepository(context).also { instance = it }
            }
        }
    }
}
