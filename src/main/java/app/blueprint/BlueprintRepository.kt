/*
 * Exposes the ticket transition operations through the shared record-repository base. It wires
 * that base to a BlueprintParser and to the shared BlueprintRemoteRepository, and each public
 * method casts the remote repository and delegates to it unchanged.
 */
package app.blueprint

import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.data3.RecordRepository
import org.json.JSONObject

class BlueprintRepository(context: Context) :
    RecordRepository(BlueprintParser()) {

    companion object Factory {
        @Volatile
        private var INSTANCE: BlueprintRepository? = null

        fun getOrCreate(context: Context): BlueprintRepository {
            return INSTANCE ?: synchronized(this) {
                BlueprintRepository(context).also { INSTANCE = it }
            }
        }
    }

    /**
     * The cast is valid because the constructor always passes a BlueprintParser to the base.
     * Assigning remoteRepository here is what makes the casts in every method below succeed. The
     * remote singleton receives this parser only if it has not been created yet.
     */
    init {
        val blueprintParser = parser as BlueprintParser
        remoteRepository = (
            BlueprintRemoteRepository.Factory
                .getOrCreate(context, blueprintParser)
        )
    }

    /**
     * Each of the following methods forwards the filter, and the body where there is one,
     * unchanged. The Result2 comes straight from the remote repository.
     */
    fun triggerTransitions(filter: ModuleFilter): Result2<Any?> {
        return (remoteRepository as BlueprintRemoteRepository).triggerTransitions(filter)
    }

    fun fetchTransitions(filter: ModuleFilter): Result2<Any?> {
        return (remoteRepository as BlueprintRemoteRepository).fetchTransitions(filter)
    }

    fun createTransition(
        filter: ModuleFilter,
        requestBody: JSONObject
    ): Result2<Any?> {
        return (remoteRepository as BlueprintRemoteRepository).createTransition(filter, requestBody)
    }

    fun postTransition(
        filter: ModuleFilter,
        requestBody: JSONObject
    ): Result2<Any?> {
        return (remoteRepository as BlueprintRemoteRepository).postTransition(filter, requestBody)
    }

    fun putTransition(
        filter: ModuleFilter,
        requestBody: JSONObject
    ): Result2<Any?> {
        return (remoteRepository as BlueprintRemoteRepository).putTransition(filter, requestBody)
    }
}
