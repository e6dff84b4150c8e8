/*
 * Serves as a single shared entry point for generative AI calls, built on a remote
 * ChatAiRepository and a local GenerativeAiRepository that share one AiJsonProcessor. Most methods
 * pass their arguments straight to the remote side and return its Result2 unchanged. Only
 * loadFeatures touches local storage. On the network path it saves the server's configurations
 * locally, or a disabled configuration when the server reports the feature as turned off.
 * Otherwise it reads the stored configurations back.
 */
package ai.chat

import android.content.Context
import ai.GenerativeAIConfiguration
import ai.parser.AiJsonProcessor
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RecordRepository
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.provider.ZohoSupportRoomDB
import com.zoho.support.util.ViewUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Repository for generative AI.
 *
 * Keeps the generative AI configuration of a record in sync between the remote and the
 * local repository and forwards the AI requests to the remote repository.
 */
class AiRepository private constructor(context: Context) : RecordRepository(AiJsonProcessor()) {

    companion object Factory {

        /**
         * Volatile makes an instance written inside the synchronized block in get visible to
         * threads that read it without the lock.
         */
        @Volatile
        private var instance: AiRepository? = null

        /**
         * Clears the singleton instance together with the remote and local repository instances.
         */
        fun reset() {
            instance = null
            // Clearing the remote and local instances as well lets the next get call rebuild all
            // three through init.
            ChatAiRepository.clearInstance()
            GenerativeAiRepository.clearInstance()
        }

        fun get(context: Context): AiRepository {
            // Double-checked locking: the unlocked read is the fast path, and the second read
            // under the lock stops two racing callers from each constructing a repository.
            return instance ?: synchronized(this) {
                instance ?: AiRepository(context).also { instance = it }
            }
        }
    }

    init {
        // The cast holds because the superclass received an AiJsonProcessor in the constructor
        // call above.
        val parser = parser as AiJsonProcessor
        // Every forwarding method below casts remoteRepository to ChatAiRepository and
        // localRepository to GenerativeAiRepository, so these assignments must keep those types.
        remoteRepository = ChatAiRepository.getOrCreate(context, parser)
        localRepository = GenerativeAiRepository.getOrCreate(ZohoSupportRoomDB.get(context).generativeAIConfigurationDao(), parser)
    }

    fun executeActions(filter: ModuleFilter, content: String, actions: JSONArray, message:String?, threadId: String?) : Result2<Any?> {
        return (remoteRepository as ChatAiRepository).sendWithActions(filter, content, actions, message, threadId)
    }

    fun search(filter: ModuleFilter, query: String, entity: String?, threadId: String?, userId: String?) : Result2<Any?> {
        return (remoteRepository as ChatAiRepository).searchRecords(filter, query, entity, threadId, userId)
    }

    private suspend fun generateWithFallback(filter: ModuleFilter): Result2<Any?> {
        // When offline, the method returns before any remote call, and the local store is left as
        // it was.
        if (!ViewUtils.isNetworkConnected())
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        val resultBackground = (remoteRepository as ChatAiRepository).fetchAllItems(filter)
        // On success, the same data is both saved locally and returned.
        if (resultBackground is Result2.Success) {
            (localRepository as GenerativeAiRepository).saveConfigurations(resultBackground.data)
            return Result2.Success(resultBackground.data)
        }

        // Any result that is not Success is treated as a Failure from here on.
        resultBackground as Result2.Failure
        // A message that is not JSON cannot carry an error code, so it is returned as is, and no
        // configuration is written.
        if (!(remoteRepository as ChatAiRepository).isValidJson(resultBackground.error.message))
            return Result2.Failure(resultBackground.error)
        val jsonObject = JSONObject(resultBackground.error.message)
        // optString yields an empty string when errorCode is absent, which takes the generic
        // failure branch.
        val errorCode = jsonObject.optString("errorCode")
        if (errorCode != "ZIA_POWERED_BY_CHATGPT_DISABLED") {
            localRepository.fetchFirst(filter)
            return Result2.Failure(resultBackground.error)
        }
        // The feature is disabled on the server: store a disabled configuration for the record
        localRepository.fetchFirst(filter)
        // For a filter whose recordId is 42, this stores a configuration with portalId 42 and
        // configurationStatus false, yet the caller still receives the original failure.
        val config = GenerativeAIConfiguration(
            portalId = filter.recordId,
            configurationName = "generativeAiConfiguration",
            configurationStatus = false
        )
        val configs = listOf(config)
        (localRepository as GenerativeAiRepository).saveConfigurations(configs)
        return Result2.Failure(resultBackground.error)
    }

    /**
     * When [useFallback] is true, requests the configuration from the server (needs a network
     * connection); otherwise returns the locally stored configurations.
     */
    suspend fun loadFeatures(filter: ModuleFilter, useFallback: Boolean): Result2<Any?> {

        if (useFallback) {
            return generateWithFallback(filter)
        }
        // Local fetch
        val configs = (localRepository as GenerativeAiRepository).queryConfigurations(filter)
        // An empty local result is reported with the same disabled code the server uses, so
        // callers cannot tell "nothing stored" from "feature disabled".
        if (configs.isEmpty())
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.ZIA_POWERED_BY_CHATGPT_DISABLED))
        return Result2.Success(configs)
    }

    /**
     * This and each method below make one remote call and write nothing to the local store.
     */
    fun createRecord(filter: ModuleFilter, dataJson: String): Result2<Any?> {
        return (remoteRepository as ChatAiRepository).fetchTextResult(filter, dataJson)
    }

    fun updateRecord(filter: ModuleFilter, dataJson: String): Result2<Any?> {
        return (remoteRepository as ChatAiRepository).fetchStringData(filter, dataJson)
    }

    fun deleteRecord(filter: ModuleFilter, dataJson: String): Result2<Any?> {
        return (remoteRepository as ChatAiRepository).fetchDetails(filter, dataJson)
    }

    fun fetchRecords(filter: ModuleFilter, entity: String?, includeRelated: Boolean): Result2<Any?> {
        return (remoteRepository as ChatAiRepository).sendSimpleRequest(filter, entity, includeRelated)
    }

    fun exportData(filter: ModuleFilter, format: String, message: String?, threadId: Boolean): Result2<Any?> {
        return (remoteRepository as ChatAiRepository).sendFormattedRequest(filter, format, message, threadId)
    }

    fun getRelatedRecords(filter: ModuleFilter, chatId: Int, include: List<*>, createThread: String?, isScheduleCallback: Boolean): Result2<Any?> {
        return (remoteRepository as ChatAiRepository).sendIncludedRequest(filter, chatId, include, createThread, isScheduleCallback)
    }

    fun bulkCreate(filter: ModuleFilter, dataJson: String): Result2<Any?> {
        return (remoteRepository as ChatAiRepository).createJsonRecord(filter, dataJson)
    }

    fun bulkUpdate(filter: ModuleFilter, dataJson: String): Result2<Any?> {
        return (remoteRepository as ChatAiRepository).updateJsonRecord(filter, dataJson)
    }

}
