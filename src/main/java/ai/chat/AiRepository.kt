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
class AiRepository private constructor(context: Context) : RecordRepository<GenerativeAiRepository, ChatAiRepository, AiJsonProcessor>(AiJsonProcessor()) {

    companion object Factory {

        @Volatile
        private var instance: AiRepository? = null

        /**
         * Clears the singleton instance together with the remote and local repository instances.
         */
        fun reset() {
            instance = null
            ChatAiRepository.reset()
            GenerativeAiRepository.reset()
        }

        fun get(context: Context): AiRepository {
            return instance ?: synchronized(this) {
                AiRepository(context).also { instance = it }
            }
        }
    }

    init {
        parser() as AiJsonProcessor
        remoteFetcher = ChatAiRepository.get(context, parser())
        localDao = GenerativeAiRepository.get(ZohoSupportRoomDB.get(context).generativeAIConfigurationDao(), parser())
    }

    fun executeActions(filter: ModuleFilter, content: String, actions: JSONArray, message:String?, threadId: String?) : Result2<Any?> {
        return (remoteFetcher as ChatAiRepository).sendWithActions(filter, content, actions, message, threadId)
    }

    fun search(filter: ModuleFilter, query: String, entity: String?, threadId: String?, userId: String?) : Result2<Any?> {
        return (remoteFetcher as ChatAiRepository).searchRecords(filter, query, entity, threadId, userId)
    }

    private suspend fun generateWithFallback(filter: ModuleFilter): Result2<Any?> {
        if (!ViewUtils.isNetworkConnected())
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        val resultBackground = (remoteFetcher as ChatAiRepository).fetchConfigurations(filter)
        if (resultBackground is Result2.Success) {
            (localDao as GenerativeAiRepository).saveRecords(resultBackground.data)
            return Result2.Success(resultBackground.data)
        }

        resultBackground as Result2.Failure
        if (!(remoteFetcher as ChatAiRepository).isValidJson(resultBackground.error.message))
            return Result2.Failure(resultBackground.error)
        val jsonObject = JSONObject(resultBackground.error.message)
        val errorCode = jsonObject.optString("errorCode")
        if (errorCode != "ZIA_POWERED_BY_CHATGPT_DISABLED") {
            localDao.loadLocal(filter)
            return Result2.Failure(resultBackground.error)
        }
        // The feature is disabled on the server: store a disabled configuration for the record
        (localDao as GenerativeAiRepository).loadLocal(filter)
        val config = GenerativeAIConfiguration(
            entityId = filter.recordId,
            entityType = "generativeAiConfiguration",
            enabled = false
        )
        val configs = listOf(config)
        (localDao as GenerativeAiRepository).saveRecords(configs)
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
        val configs = (localDao as GenerativeAiRepository).getList(filter)
        if (configs.isEmpty())
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.ZIA_POWERED_BY_CHATGPT_DISABLED))
        return Result2.Success(configs)
    }

    fun createRecord(filter: ModuleFilter, dataJson: String): Result2<Any?> {
        return (remoteFetcher as ChatAiRepository).fetchTextResult(filter, dataJson)
    }

    fun updateRecord(filter: ModuleFilter, dataJson: String): Result2<Any?> {
        return (remoteFetcher as ChatAiRepository).fetchStringData(filter, dataJson)
    }

    fun deleteRecord(filter: ModuleFilter, dataJson: String): Result2<Any?> {
        return (remoteFetcher as ChatAiRepository).fetchDetails(filter, dataJson)
    }

    fun fetchRecords(filter: ModuleFilter, entity: String?, includeRelated: Boolean): Result2<Any?> {
        return (remoteFetcher as ChatAiRepository).sendSimpleRequest(filter, entity, includeRelated)
    }

    fun exportData(filter: ModuleFilter, format: String, message: String?, threadId: Boolean): Result2<Any?> {
        return (remoteFetcher as ChatAiRepository).sendFormattedRequest(filter, format, message, threadId)
    }

    fun getRelatedRecords(filter: ModuleFilter, chatId: Int, include: List<*>, createThread: String?, isScheduleCallback: Boolean): Result2<Any?> {
        return (remoteFetcher as ChatAiRepository).sendIncludedRequest(filter, chatId, include, createThread, isScheduleCallback)
    }

    fun bulkCreate(filter: ModuleFilter, dataJson: String): Result2<Any?> {
        return (remoteFetcher as ChatAiRepository).createJsonRecord(filter, dataJson)
    }

    fun bulkUpdate(filter: ModuleFilter, dataJson: String): Result2<Any?> {
        return (remoteFetcher as ChatAiRepository).updateJsonRecord(filter, dataJson)
    }

}
