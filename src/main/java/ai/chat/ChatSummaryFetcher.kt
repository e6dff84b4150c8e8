package ai.chat

import android.content.Context
import ai.SupportedAIFeatures
import ai.parser.SummaryResponseParser
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ZDeskAPIException
import com.zoho.support.util.ZDeskAPIHandler
import org.json.JSONArray

/**
 * Remote source for the supported AI features of a record.
 */
class ChatSummaryFetcher private constructor(context: Context, parser: SummaryResponseParser) : RemoteFetcher(context, parser) {

    companion object Factory {

        @Volatile private var instance: ChatSummaryFetcher? = null

        /**
         * Clears the singleton instance.
         */
        fun reset() {
            instance = null
        }

        fun get(context: Context, chatAIParser: SummaryResponseParser): ChatSummaryFetcher {
            return instance ?: synchronized(this) {
                instance ?: ChatSummaryFetcher(context, chatAIParser).also { instance = it }
            }
        }
    }

    /**
     * Requests the supported AI features of the record in [filter] and parses the response.
     * API errors are returned as a failure carrying the server's message.
     */
    override suspend fun fetchSummary(filter: ModuleFilter): Result2<Any?> {
        val url = ZDeskAPIHandler.getUrl(16)
        var tradeInArray: JSONArray? = null
        try {
            tradeInArray = ApiResponseParser.toJsonArray(ApiClient.getWithOrgId(url, filter.recordId.toString()))
        }
        catch (e: ZDeskAPIException) {
            val exception = e as ZDeskAPIException
            val errorResponse = ErrorResponse.fromDeskCode(exception.errorCode)
            val objError = exception.errorObj?.optString("message") ?: ""
            return Result2.Failure(errorResponse.copy(message = objError))
        }
        catch (e: Exception) {
            return Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }

        // Parse the response array into a typed SupportedAIFeatures entity
        var result = try {
            (parser as SummaryResponseParser).parseSummary(tradeInArray!!, filter)
        }
        catch (e: Exception) {
            return Result2.Failure(ErrorResponse.fromServerCode(e.message))
        }

        return Result2.Success(result)
    }

}
