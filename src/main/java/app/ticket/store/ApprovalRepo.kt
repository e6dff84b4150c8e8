/*
 * Connects the approval local and remote stores to the generic RecordRepository and adds a step
 * for submitting new approvals. Creating the instance opens the approval dao from the Room
 * database and gives the same ApprovalParser to both stores. submitApproval needs network access,
 * creates the approval remotely, and then caches the returned list locally.
 */
package app.ticket.store

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import android.os.Bundle
import app.data3.RecordRepository
import app.parsers.ApprovalParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.provider.ZohoSupportRoomDB
import network.NetworkUtils

class ApprovalRepo private constructor(context: Context) : RecordRepository(ApprovalParser()) {

    companion object ApprovalRepoFactory {
        @Volatile
        private var instance: ApprovalRepo? = null
        val dbVersion = 1

        fun getInstance(context: Context): ApprovalRepo {
            return instance ?: synchronized(this) {
                val tmp = ApprovalRepo(context)
                instance = tmp
                tmp
            }
        }
        /**
         * The two store singletons are reset as well, because otherwise their getInstance would
         * keep returning stores built from the old dao and context.
         */
        fun reset() {
            instance = null
            ApprovalLocalRepo.reset()
            ApprovalRemoteRepo.reset()
        }
    }

    init {
        val parser = parser as ApprovalParser
        val db =
            ZohoSupportRoomDB.getDatabase(context).getApprovalDao()
        localRepository = ApprovalLocalRepo.getInstance(db, parser)
        remoteRepository = ApprovalRemoteRepo.getInstance(context, parser)
    }

    suspend fun submitApproval(extraFilter: ModuleFilter, data: Bundle): Result2<Any?> {
        if (NetworkUtils.isNetworkAvailable()) {
            val remoteRepo = remoteRepository as ApprovalRemoteRepo

            var result : Result2<Any?> = remoteRepo.createApproval(extraFilter, data)
            if (result is Result2.Success<*>) {
                val localRepo = localRepository as ApprovalLocalRepo
                // The result returned is the local save, which wraps the same list that came back
                // from the server; a remote failure is returned unchanged.
                result = localRepo.saveAll(result.data as Iterable<EntityBase>)
            }
            return result
        } else {
            return Result2.Failure(
                ErrorResponse(
                    ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE
                )
            )
        }
    }
}
