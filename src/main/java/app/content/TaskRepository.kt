package app.content

import android.content.Context
import ai.result.ModuleFilter
import ai.result.Result
import app.data3.RecordRepository
import app.network.NetworkUtils
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.provider.ZohoSupportRoomDB

class TaskRepository private constructor(context: Context) : RecordRepository<Task, Task> (
    TaskParser()
) {
    init {
        // These casts succeed because the superclass is always given the TaskParser created above.
        localRepository = TaskLocalRepository.getInstance(ZohoSupportRoomDB.getInstance(context).taskDao(), parser as TaskParser)
        remoteRepository = TaskRemoteRepository.getInstance(context, parser as TaskParser)
    }

    suspend fun queryTasks(filter: ModuleFilter): Result<List<Task>> {
        return localRepository.fetchFirst(filter)
    }

    fun getTask(taskId: String): Task? {
        return (localRepository as TaskLocalRepository).getTask(taskId)
    }

    fun fetchRemoteTasks(filter: ModuleFilter, isAscending: Boolean, fieldName: String, fieldValue: String?): Result<List<Task>?> {
        // Offline, the remote repository is never called; a NETWORK_UNAVAILABLE failure is
        // returned instead.
        return if (NetworkUtils.isNetworkAvailable()) {
            (remoteRepository as TaskRemoteRepository).bulkUpdateField(filter, isAscending, fieldName, fieldValue)
        } else{
            Result.Failure<List<Task>?>(value = ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }
    }

    companion object {
        @Volatile
        private var instance: TaskRepository? = null

        /**
         * Also resets the local and remote singletons, so the next getInstance builds all three
         * afresh from the given context.
         */
        fun clearInstance() {
            instance = null
            TaskLocalRepository.clearInstance()
            TaskRemoteRepository.clearInstance()
        }

        fun getInstance(context: Context): TaskRepository {
            return instance ?: synchronized(this) {
                TaskRepository(context).also { instance = it }
            }
        }
    }
}
