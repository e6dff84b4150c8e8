/*
 * Reads, adds and checks pins through a remote API, as one shared instance built on RemoteFetcher.
 * Each request turns a numbered endpoint into a URL, fills a string parameter map from the
 * ModuleFilter and fetches a JSON array through ApiResponseParser. The inherited parser then turns
 * that array into the result. A failed request becomes a Failure built from the exception message,
 * while a failed parse becomes UNKNOWN_ERROR, or PERMISSION_DENIED in addPin.
 */
package pins

import android.content.Context
import app.feed.ApiResponseParser
import app.pinned.PinnedItemParser
import app.pins.Pin
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RemoteFetcher
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.ErrorResponse.ErrorCode
import com.zoho.support.util.ZSupportAPICallHandler
import java.util.HashMap
import java.util.Locale
import org.json.JSONArray

class PinsApiRepository private constructor(
    context: Context,
    pinsParser: PinnedItemParser
) : RemoteFetcher(context, pinsParser) {
    companion object {
        // Volatile ensures that changes to 'instance' are visible to all threads immediately
        @Volatile
        private var instance: PinsApiRepository? = null

        /**
         * Thread-safe Singleton creation.
         * @param context Context handed to the base fetcher.
         * @param pinsParser Parser for the pin responses.
         */
        fun getInstance(
            context: Context,
            pinsParser: PinnedItemParser
        ): PinsApiRepository {
            // Once an instance exists, the context and parser passed to later calls are ignored,
            // so only the first call's arguments take effect.
            return instance ?: synchronized(this) {
                instance ?: PinsApiRepository(context, pinsParser).also { instance = it }
            }
        }

        /**
         * Clears the singleton so that the next call to getInstance
         * creates a fresh one.
         */
        fun clearInstance() {
            // Callers that already hold the old instance keep using it, and the next getInstance
            // builds a new one with fresh arguments.
            instance = null
        }
    }

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<Any?> {
        val apiUrl: String = ZSupportAPICallHandler.getApiUrl(625)
        val params: HashMap<String, String?> = HashMap<String, String?>()
        // entityId is filled from filter.modifiedAt and orgId from filter.recordId, the same
        // mapping used by the other requests here.
        params.put("entityId", filter.modifiedAt.toString())
        params.put("orgId", filter.recordId.toString())
        // Lowercasing with Locale.ENGLISH keeps the value stable on devices whose locale maps
        // letters differently, so a module named TICKETS is sent as "tickets".
        params.put("module", filter.module.name.lowercase(Locale.ENGLISH))
        params.put("include", "pinnedBy")

        val response: JSONArray?
        try {
            response = ApiResponseParser.requestArray(apiUrl, params)
        } catch (e: Exception) {
            return Result2.Failure(
                ErrorResponse.fromMessage(e.message)
            )
        }
        try {
            // If requestArray returned null, the !! throws inside this try, so the call ends as
            // UNKNOWN_ERROR rather than crashing.
            return Result2.Success(parser.parseList(response!!, filter))
        } catch (e: Exception) {
            return Result2.Failure(
                error = ErrorResponse(
                    ErrorCode.UNKNOWN_ERROR
                )
            )
        }
    }

    suspend fun addPin(
        filter: ModuleFilter,
        pin: Pin
    ): Result2<Any?> {
        val apiUrl: String = ZSupportAPICallHandler.getApiUrl(626)
        val params = HashMap<String, String?>()
        params.put("type", pin.type)
        params.put("isPublic", pin.isPublic.toString())
        params.put("subEntityId", pin.pinnedEntityId)
        params.put("entityId", filter.modifiedAt.toString())
        params.put("orgId", filter.recordId.toString())
        params.put("module", filter.module.name.lowercase(Locale.ENGLISH))

        val response: JSONArray?
        try {
            response = ApiResponseParser.requestArray(apiUrl, params)
        } catch (e: Exception) {
            return Result2.Failure(
                ErrorResponse.fromMessage(e.message)
            )
        }
        try {
            // Only the first parsed item is returned, and an empty list throws here and is
            // reported as UNKNOWN_ERROR.
            return Result2.Success(
                parser.parseList(response!!, filter)[0]
            )
        } catch (e: Exception) {
            // Only an exception whose message is exactly "403" maps to PERMISSION_DENIED, and only
            // when it is thrown while parsing.
            return if(e.message == "403") Result2.Failure(
                ErrorResponse(
                    ErrorCode.PERMISSION_DENIED
                )
            ) else Result2.Failure(
                error = ErrorResponse(
                    ErrorCode.UNKNOWN_ERROR
                )
            )
        }
    }

    suspend fun getPinsByIds(
        filter: ModuleFilter
    ): Result2<Any?> {
        val apiUrl: String = ZSupportAPICallHandler.getApiUrl(627)
        val params = HashMap<String, String>()
        params["entityId"] = filter.modifiedAt.toString()
        params["orgId"] = filter.recordId.toString()
        params["module"] = filter.module.name.lowercase(Locale.ENGLISH)
        // Ids are sent as one comma-separated value, so ids 5 and 9 become "5,9".
        params["ids"] = filter.ids.joinToString(",")

        val response: JSONArray?
        try {
            response = ApiResponseParser.requestArray(apiUrl, params)
        } catch (e: Exception) {
            return Result2.Failure(
                ErrorResponse.fromMessage(e.message)
            )
        }
        try {
            // The constructor hands the base a PinnedItemParser, so this cast matches that parser,
            // and any exception from parseBatchErrors becomes UNKNOWN_ERROR.
            return Result2.Success((parser as PinnedItemParser).parseBatchErrors(response!!))
        } catch (e: Exception) {
            return Result2.Failure(
                error = ErrorResponse(
                    ErrorCode.UNKNOWN_ERROR
                )
            )
        }
    }

}
