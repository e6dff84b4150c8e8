/*
 * Fetches the time zone list from a remote API for one record and turns the JSON into parsed items
 * through the parser held by the base class. Request failures and parse failures are reported as
 * different failure results. One instance is shared through the companion object's double-checked
 * getInstance, and clearInstance drops it so that the next call builds a new one from the
 * arguments it is given.
 */
package app.timezone

import android.content.Context
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ZDeskAPIHandler
import app.feed.ApiResponseParser
import org.json.JSONArray
import app.data3.RemoteFetcher
import ai.result.ModuleFilter
import ai.result.Result2

class TimeZoneApiDataSource private constructor(
    context: Context,
    timeZonesParser: TimeZoneParser
) : RemoteFetcher(context, timeZonesParser) {

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<Any?> {
        // A request or response error goes through toErrorResult, while any exception thrown
        // during parsing becomes a generic UNKNOWN_ERROR failure.
        val url = ZDeskAPIHandler.getUrl(264)
        val timeZonesJson = try {
            val model = ApiClient.instance.getWithOrgId(
                url,
                filter.recordId.toString(),
            )
            // When the response parser gives back null, an empty JSONArray is used instead, so
            // parseList still runs on an array with no entries.
            ApiResponseParser.toJsonArray(model) ?: JSONArray()
        } catch (e: Exception) {
            // This returns from fetchDetails itself, not just from the try expression, so parsing
            // is skipped after a failed request.
            return toErrorResult(e)
        }
        return try {
            val filledList = parser.parseList(timeZonesJson, filter)
            Result2.Success(filledList)
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }
    }

    companion object {
        @Volatile
        private var instance: TimeZoneApiDataSource? = null

        fun clearInstance() {
            instance = null
        }

        fun getInstance(
            context: Context,
            timeZonesParser: TimeZoneParser
        ): TimeZoneApiDataSource {
            return instance ?: synchronized(this) {
                // A second check inside the lock stops two threads that both saw null from each
                // building an instance, and the arguments passed by the losing caller are ignored.
                instance?.let { return it }
                val myInstance = TimeZoneApiDataSource(context, timeZonesParser)
                instance = myInstance
                return myInstance
            }
        }
    }
}
