package ai.chat

import android.content.Context
import ai.model.AiResponse
import ai.parser.AiJsonProcessor
import ai.result.ModuleFilter
import ai.result.Result2
import app.session2.IMSessionTone
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import app.section.view.ZiaInsightsAspects
import app.section.view.ZiaInsightsTone
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ZDeskAPIException
import com.zoho.support.util.ZDeskAPIHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Repository that handles Chat AI API requests and response parsing.
 * Uses a singleton pattern via the `getOrCreate` companion function.
 */
class ChatAiRepository private constructor(
    context: Context,
    private val chatAIParser: AiJsonProcessor
) : RemoteFetcher(context, chatAIParser) {

    /**
     * Posts a thread request and parses the generated text.
     *
     * @param filter module filter
     * @return Result2 wrapping [AiResponse] or Failure with ErrorResponse
     */
    fun sendSimpleRequest(
        filter: ModuleFilter,
        authToken: String?,
        clearCache: Boolean
    ): Result2<AiResponse> {
        val requestUrl = ZDeskAPIHandler.getUrl(6)
        val payload = chatAIParser.buildThreadRequest(filter, authToken, clearCache)
        // Transport and parsing are in separate try blocks. API errors are mapped through the desk
        // error code, and parse errors are mapped through the server code.
        val array = try {
            val raw = ApiClient.postJson(requestUrl, payload.toString(), filter.recordId.toString())
            ApiResponseParser.toJsonArray(raw)
        } catch (e: ZDeskAPIException) {
            val errorCode = ErrorResponse.fromDeskCode(e.errorCode)
            // The desk code sets the error kind, and the body's "message" replaces its text. The
            // text is empty when errorObj is null or has no "message".
            val message = e.errorObj?.optString("message").orEmpty()
            return Result2.Failure(errorCode.copy(message = message))
        } catch (e: Exception) {
            return Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
        return try {
            // toJsonArray may return null. The exception from !! is caught below and returned as a
            // Failure carrying that exception's message.
            Result2.Success(chatAIParser.parseGeneratedText(array!!))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
    }

    /**
     * Posts a conversation request with the given includes and parses the generated text.
     *
     * @param filter module filter
     * @param limit number passed to the request builder
     * @param include items to include in the request
     * @return Result2 wrapping [AiResponse] or Failure with ErrorResponse
     */
    fun sendIncludedRequest(
        filter: ModuleFilter,
        limit: Int,
        include: List<*>,
        authToken: String?,
        clearCache: Boolean
    ): Result2<AiResponse> {
        val requestUrl = ZDeskAPIHandler.getUrl(6)
        val payload = chatAIParser.buildConversationRequest(filter, limit, include, authToken, clearCache)
        val array = try {
            val raw = ApiClient.postJson(requestUrl, payload.toString(), filter.recordId.toString())
            ApiResponseParser.toJsonArray(raw)
        } catch (e: ZDeskAPIException) {
            val errorCode = ErrorResponse.fromDeskCode(e.errorCode)
            val message = e.errorObj?.optString("message").orEmpty()
            return Result2.Failure(errorCode.copy(message = message))
        } catch (e: Exception) {
            return Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
        return try {
            Result2.Success(chatAIParser.parseGeneratedText(array!!))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
    }

    /**
     * Posts a query request and parses the result with its related documents.
     *
     * @param filter module filter
     * @param query query content
     * @return Result2 wrapping [AiResponse] or Failure with ErrorResponse
     */
    fun sendFormattedRequest(
        filter: ModuleFilter,
        query: String,
        language: String?,
        regenerate: Boolean
    ): Result2<AiResponse> {
        // The format request carries the language and, when regenerate is set, the REGENERATE action.
        val requestUrl = ZDeskAPIHandler.getUrl(9)
        val payload = chatAIParser.buildFormatRequest(filter, query, language, regenerate)
        val array = try {
            val raw = ApiClient.postJson(requestUrl, payload.toString(), filter.recordId.toString())
            ApiResponseParser.toJsonArray(raw)
        } catch (e: ZDeskAPIException) {
            val errorCode = ErrorResponse.fromDeskCode(e.errorCode)
            val message = e.errorObj?.optString("message").orEmpty()
            return Result2.Failure(errorCode.copy(message = message))
        } catch (e: Exception) {
            return Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
        return try {
            Result2.Success(chatAIParser.parseResultWithRelatedDocuments(array!!))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
    }

    /**
     * Sends content with an actions payload and parses the transformed content.
     *
     * @param filter module filter
     * @param content content to process
     * @param actions JSONArray describing actions to apply
     * @return Result2 wrapping [AiResponse] or Failure with ErrorResponse
     */
    fun sendWithActions(
        filter: ModuleFilter,
        content: String,
        actions: JSONArray,
        authToken: String?,
        orgOwnerId: String?
    ): Result2<AiResponse> {
        val requestUrl = ZDeskAPIHandler.getUrl(7)
        // The filter is not passed to this builder and only supplies recordId for the post.
        val payload = chatAIParser.buildSummaryRequest(content, actions, authToken, orgOwnerId)
        val array = try {
            val raw = ApiClient.postJson(requestUrl, payload.toString(), filter.recordId.toString())
            ApiResponseParser.toJsonArray(raw)
        } catch (e: ZDeskAPIException) {
            val errorCode = ErrorResponse.fromDeskCode(e.errorCode)
            val message = e.errorObj?.optString("message").orEmpty()
            return Result2.Failure(errorCode.copy(message = message))
        } catch (e: Exception) {
            return Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
        return try {
            Result2.Success(chatAIParser.parseLanguageAndText(array!!))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
    }

    /**
     * Posts a request in the given format and parses the related documents.
     *
     * @param filter module filter
     * @param format format passed to the request builder
     * @return Result2 wrapping [AiResponse] or Failure with ErrorResponse
     */
    fun searchRecords(
        filter: ModuleFilter,
        query: String,
        format: String?,
        generationType: String?,
        language: String?
    ): Result2<AiResponse> {
        val requestUrl = ZDeskAPIHandler.getUrl(8)
        val payload = chatAIParser.buildSearchRequest(filter, query, format, generationType, language)
        val array = try {
            val raw = ApiClient.postJson(requestUrl, payload.toString(), filter.recordId.toString())
            ApiResponseParser.toJsonArray(raw)
        } catch (e: ZDeskAPIException) {
            val errorCode = ErrorResponse.fromDeskCode(e.errorCode)
            val message = e.errorObj?.optString("message").orEmpty()
            return Result2.Failure(errorCode.copy(message = message))
        } catch (e: Exception) {
            return Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
        return try {
            Result2.Success(chatAIParser.parseRelatedDocuments(array!!))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
    }

    /**
     * Fetches all items and parses them.
     * @param filter module filter
     * @return Result2 wrapping the parsed list or Failure with ErrorResponse
     */
    @Throws(JSONException::class)
    fun fetchAllItems(filter: ModuleFilter): Result2<List<*>> {
        // This is a GET, so no payload is built. Only the URL and recordId are sent.
        val requestUrl = ZDeskAPIHandler.getUrl(274)
        val array = try {
            val raw = ApiClient.getWithOrgId(requestUrl, filter.recordId.toString())
            // A null body becomes an empty array here, so parseList always receives a non-null
            // array.
            ApiResponseParser.toJsonArray(raw) ?: JSONArray()
        } catch (e: Exception) {
            // Every exception, including ZDeskAPIException, goes through toErrorResult here,
            // unlike the senders above.
            return toErrorResult(e)
        }
        return try {
            Result2.Success(chatAIParser.parseList(array, filter))
        } catch (e: Exception) {
            val message = e.message
            // The message may itself be a JSON object carrying the status code.
            val json = if (isValidJson(message)) message!! else "{}"
            // If the message is not a JSON object, "{}" is parsed, and optString gives "" for the
            // missing statuscode. The raw message is always kept as the error text, or "" when it
            // is null.
            Result2.Failure(
                ErrorResponse(
                    ErrorResponse.fromServerCode(JSONObject(json).optString("statuscode")).errorCode,
                    message ?: ""
                )
            )
        }
    }

    /**
     * Posts a data payload and extracts the text result.
     * @param filter module filter
     * @param dataJson JSON string containing data to process
     * @return Result2 wrapping text result or Failure with ErrorResponse
     */
    fun fetchTextResult(filter: ModuleFilter, dataJson: String): Result2<String> {
        val requestUrl = ZDeskAPIHandler.getUrl(275)
        val array = try {
            val raw = ApiClient.postJson(requestUrl, dataJson, filter.recordId.toString())
            // A null body is replaced by an empty array before extractText runs, so no !! is
            // needed.
            ApiResponseParser.toJsonArray(raw) ?: JSONArray()
        } catch (e: Exception) {
            return toErrorResult(e)
        }
        return try {
            Result2.Success(chatAIParser.extractText(array))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
    }

    /**
     * Posts a data payload and extracts the result text.
     * @param filter module filter
     * @param dataJson JSON string containing data to process
     * @return Result2 wrapping the result text or Failure with ErrorResponse
     */
    fun fetchStringData(filter: ModuleFilter, dataJson: String): Result2<String> {
        val requestUrl = ZDeskAPIHandler.getUrl(276)
        val array = try {
            val raw = ApiClient.postJson(requestUrl, dataJson, filter.recordId.toString())
            // This has the same shape as fetchTextResult but a different URL index and extractor.
            // A null body becomes an empty array.
            ApiResponseParser.toJsonArray(raw) ?: JSONArray()
        } catch (e: Exception) {
            return toErrorResult(e)
        }
        return try {
            Result2.Success(chatAIParser.extractResultText(array))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
    }

    /**
     * Posts a data payload and parses the sentiment from the response.
     * @param filter module filter
     * @param dataJson JSON string containing data to process
     * @return Result2 wrapping the sentiment data or Failure with ErrorResponse
     */
    fun fetchDetails(filter: ModuleFilter, dataJson: String): Result2<IMSessionTone> {
        val requestUrl = ZDeskAPIHandler.getUrl(277)
        val array = try {
            val raw = ApiClient.postJson(requestUrl, dataJson, filter.recordId.toString())
            // The parse error text goes to fromServerCode. Transport errors go through
            // toErrorResult.
            ApiResponseParser.toJsonArray(raw) ?: JSONArray()
        } catch (e: Exception) {
            return toErrorResult(e)
        }
        return try {
            Result2.Success(chatAIParser.parseSentiment(array))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
    }

    /**
     * Posts a JSON payload and parses aspects from the response.
     * @param filter module filter
     * @param dataJson JSON payload to send
     * @return Result2 wrapping ZiaInsightsAspects or Failure with ErrorResponse
     */
    fun createJsonRecord(filter: ModuleFilter, dataJson: String): Result2<ZiaInsightsAspects> {
        // This URL comes from buildUrl with a null second argument rather than getUrl.
        val requestUrl = ZDeskAPIHandler.buildUrl(40, null)
        val array = try {
            val raw = ApiClient.postJson(requestUrl, dataJson, filter.recordId.toString())
            ApiResponseParser.toJsonArray(raw)
        } catch (e: ZDeskAPIException) {
            // The desk code is matched to ErrorResponse.ErrorCode by enum name. Only names present
            // there keep their kind; all others fall back to fromServerCode.
            val errorCode = ErrorResponse.ErrorCode.values().firstOrNull { it.name == e.errorCode.name }
            return if (errorCode != null) {
                // A null errorObj falls back to the exception message. An errorObj without
                // "message" gives "" through optString.
                val msg = e.errorObj?.optString("message") ?: e.message.toString()
                Result2.Failure(ErrorResponse(errorCode, msg))
            } else {
                Result2.Failure(ErrorResponse.fromServerCode(e.message))
            }
        } catch (e: Exception) {
            return Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
        return try {
            Result2.Success(chatAIParser.parseAspects(array!!))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
    }

    /**
     * Posts a JSON payload and parses the sentiment result.
     * @param filter module filter
     * @param dataJson JSON payload to send
     * @return Result2 wrapping ZiaInsightsTone or Failure with ErrorResponse
     */
    fun updateJsonRecord(filter: ModuleFilter, dataJson: String): Result2<ZiaInsightsTone> {
        val requestUrl = ZDeskAPIHandler.buildUrl(39, null)
        val array = try {
            val raw = ApiClient.postJson(requestUrl, dataJson, filter.recordId.toString())
            ApiResponseParser.toJsonArray(raw)
        } catch (e: ZDeskAPIException) {
            // The error mapping matches createJsonRecord. Only the URL index and the parser
            // differ.
            val errorCode = ErrorResponse.ErrorCode.values().firstOrNull { it.name == e.errorCode.name }
            return if (errorCode != null) {
                val msg = e.errorObj?.optString("message") ?: e.message.toString()
                Result2.Failure(ErrorResponse(errorCode, msg))
            } else {
                Result2.Failure(ErrorResponse.fromServerCode(e.message))
            }
        } catch (e: Exception) {
            return Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
        return try {
            // A null array from toJsonArray throws here and is returned as a Failure, the same as
            // a parse error.
            Result2.Success(chatAIParser.parseSentimentResult(array!!))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }
    }

    /**
     * Validates whether a string is a valid JSON object representation.
     * @param json the input JSON string
     * @return true if valid JSON object, false otherwise
     */
    fun isValidJson(json: String?): Boolean {
        // Null and "" are rejected before parsing. Array text such as "[1]" also returns false,
        // because only a JSON object parses.
        if (json.isNullOrEmpty()) return false
        return try {
            JSONObject(json)
            true
        } catch (e: Exception) {
            false
        }
    }

    companion object {

        @Volatile
        private var instance: ChatAiRepository? = null

        /**
         * Factory that returns a singleton ChatAiRepository instance.
         * The chatAIParser parameter is used to parse API responses.
         */
        fun getOrCreate(context: Context, chatAIParser: AiJsonProcessor): ChatAiRepository {
            // After the first call, the context and parser passed to later calls are not used.
            return instance ?: synchronized(this) {
                instance ?: ChatAiRepository(context, chatAIParser).also { instance = it }
            }
        }

        /**
         * Clear the singleton instance.
         */
        fun clearInstance() {
            // The next getOrCreate creates a fresh repository with the context it is given.
            // Existing references stay valid.
            instance = null
        }
    }
}
